/*
 * Click handler that dismisses the Android Dialog it was built with; mode 1 and every other mode
 * take the same path, so the mode has no effect on the result.
 */
package app.welmetro.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int n) {
        this.mode = n;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        Dialog dialog = this.dialog;
        switch (n) {
            case 1: {
                dialog.dismiss();
                return;
            }
        }
        dialog.dismiss();
    }
}
