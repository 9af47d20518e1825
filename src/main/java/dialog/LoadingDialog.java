/*
 * A bare, titleless dialog whose only content is an indeterminate ProgressBar on a transparent
 * background. It is built but not shown, so callers call show() and dismiss() themselves.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown over a screen while it loads or sends something.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
