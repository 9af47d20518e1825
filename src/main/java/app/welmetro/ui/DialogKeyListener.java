/*
 * Closes the PrefsManager's dialog when back is pressed. Only the key-down of back is handled and
 * reported as consumed; the key-up and all other keys return false, so the dialog's default
 * handling still applies to them.
 */
package app.welmetro.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import dialogs.PrefsManager;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final PrefsManager parentActivityRef;

    public DialogKeyListener(PrefsManager parentActivityRef) {
        this.parentActivityRef = parentActivityRef;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            parentActivityRef.dismissDialog();
            consumed = true;
        }
        return consumed;
    }
}
