/*
 * Turns a click into a numbered choice for the PrefsManager's listener, then closes its dialog.
 * Types 0 to 3 report type plus one and any other type reports 5, so type 2 sends onSelected(3).
 * The listener must be a BackCallback or the cast throws ClassCastException, and onSelected always
 * runs before dismissDialog.
 */
package app.welmetro.ui;

import android.view.View;

import callback.BackCallback;

import dialogs.PrefsManager;

public final class QualityClickListener implements View.OnClickListener {
    public final int type;
    public final PrefsManager parentActivityRef;

    public QualityClickListener(PrefsManager parentActivityRef, int type) {
        this.type = type;
        this.parentActivityRef = parentActivityRef;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                ((BackCallback) parentActivityRef.listener).onSelected(1);
                parentActivityRef.dismissDialog();
                break;
            case 1:
                ((BackCallback) parentActivityRef.listener).onSelected(2);
                parentActivityRef.dismissDialog();
                break;
            case 2:
                ((BackCallback) parentActivityRef.listener).onSelected(3);
                parentActivityRef.dismissDialog();
                break;
            case 3:
                ((BackCallback) parentActivityRef.listener).onSelected(4);
                parentActivityRef.dismissDialog();
                break;
            default:
                ((BackCallback) parentActivityRef.listener).onSelected(5);
                parentActivityRef.dismissDialog();
        }
    }
}
