/*
 * Builds and at once shows a full-width, untitled, non-cancelable dialog on an activity, with the
 * mode choosing its layout: mode 1 the maintenance layout, mode 2 the VPN layout, and any other
 * mode the developer-mode layout. Its close and try views both get a DialogClickListener that
 * calls back into dismissDialog, which closes a showing dialog and finishes the activity, so
 * either view leaves the screen.
 */
package app.welmetro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import androidx.lifecycle.ThemeUtils;

import com.sb.koga.iptvplayer.R;

import java.util.Objects;

public final class NoticeDialog {
    public final int mode;
    public final Activity activity;
    public final Dialog dialog;

    /**
     * Constructing an instance shows the dialog immediately, so callers need no separate show
     * call.
     */
    public NoticeDialog(Activity activity, int n) {
        this.mode = n;
        switch (n) {
            default: {
                this.activity = activity;
                this.dialog = new Dialog(activity);
                // The no-title feature has to be requested before setContentView, or Android
                // throws.
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.setContentView(R.layout.dialog_developer_mode);
                // With cancel turned off, back presses and outside touches don't close it, so
                // closing relies on the close and try views' listeners.
                this.dialog.setCancelable(false);
                this.dialog.findViewById(R.id.iv_close).setOnClickListener(new DialogClickListener(this, 0));
                // Both views use listener modes 0 and 1, which behave the same, so close and try
                // have one effect.
                this.dialog.findViewById(R.id.tv_try).setOnClickListener(new DialogClickListener(this, 1));
                // A transparent window background removes the default dialog backdrop behind the
                // layout.
                Objects.requireNonNull(this.dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                this.dialog.show();
                // Layout size is set after show; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
                // height.
                Window window = this.dialog.getWindow();
                ThemeUtils.applyDialogWindowStyle(window);
                window.setLayout(-1, -2);
                return;
            }
            case 1: {
                this.activity = activity;
                this.dialog = new Dialog(activity);
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.setContentView(R.layout.dialog_app_maintenance);
                this.dialog.setCancelable(false);
                this.dialog.findViewById(R.id.iv_close).setOnClickListener(new DialogClickListener(this, 0));
                this.dialog.findViewById(R.id.tv_try).setOnClickListener(new DialogClickListener(this, 1));
                Objects.requireNonNull(this.dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                this.dialog.show();
                Window window = this.dialog.getWindow();
                ThemeUtils.applyDialogWindowStyle(window);
                window.setLayout(-1, -2);
                return;
            }
            case 2: 
        }
        this.activity = activity;
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_vpn);
        this.dialog.setCancelable(false);
        this.dialog.findViewById(R.id.iv_close).setOnClickListener(new DialogClickListener(this, 0));
        this.dialog.findViewById(R.id.tv_try).setOnClickListener(new DialogClickListener(this, 1));
        Objects.requireNonNull(this.dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.dialog.show();
        Window window = this.dialog.getWindow();
        ThemeUtils.applyDialogWindowStyle(window);
        window.setLayout(-1, -2);
    }

    /**
     * Returns without effect when there is no dialog or it is not showing, so a repeated click
     * finishes the activity only once; otherwise it dismisses the dialog and then finishes the
     * activity.
     */
    public final void dismissDialog() {
        switch (this.mode) {
            default: {
                Dialog dialog = this.dialog;
                if (dialog == null || !dialog.isShowing()) return;
                this.dialog.dismiss();
                this.activity.finish();
                return;
            }
            case 1: {
                Dialog dialog = this.dialog;
                if (dialog == null || !dialog.isShowing()) return;
                this.dialog.dismiss();
                this.activity.finish();
                return;
            }
            case 2: 
        }
        Dialog dialog = this.dialog;
        if (dialog == null || !dialog.isShowing()) return;
        this.dialog.dismiss();
        this.activity.finish();
    }
}
