/*
 * Click handler wired to a NoticeDialog's close and try views; every mode calls dismissDialog,
 * which, while the dialog is showing, dismisses it and finishes the activity.
 */
package app.welmetro.ui;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final NoticeDialog dialogHolder;

    public DialogClickListener(NoticeDialog noticeDialog, int n) {
        this.mode = n;
        this.dialogHolder = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        NoticeDialog noticeDialog = this.dialogHolder;
        switch (n) {
            case 1: {
                noticeDialog.dismissDialog();
                return;
            }
        }
        noticeDialog.dismissDialog();
    }
}
