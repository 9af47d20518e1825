/*
 * Sends each click to handleConfirm(false) on its StreamDataManager, which dismisses the upgrade
 * dialog and then calls the owner's routeFromLogin; every type value takes this same path.
 */
package app.welmetro.ui;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final int type;
    public final StreamDataManager parentActivityRef;

    public CancelClickListener(StreamDataManager parentActivityRef, int type) {
        this.type = type;
        this.parentActivityRef = parentActivityRef;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                parentActivityRef.handleConfirm(false);
                break;
            default:
                parentActivityRef.handleConfirm(false);
        }
    }
}
