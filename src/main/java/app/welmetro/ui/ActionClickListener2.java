/*
 * Closes the NoticeDialog it was built with when its view is clicked; both switch branches call
 * dismissDialog, so the type passed in does not change the result.
 */
package app.welmetro.ui;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int type;
    public final NoticeDialog parentActivityRef;

    public ActionClickListener2(NoticeDialog parentActivityRef, int type) {
        this.type = type;
        this.parentActivityRef = parentActivityRef;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                parentActivityRef.dismissDialog();
                break;
            default:
                parentActivityRef.dismissDialog();
        }
    }
}
