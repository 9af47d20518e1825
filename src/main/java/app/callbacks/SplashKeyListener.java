/*
 * Handles keys on the splash screen's dialog. Enter or D-pad center retries the connection when
 * the dialog carries the no-internet message and closes the splash screen otherwise. Back closes
 * it.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.SplashActivity;

public final class SplashKeyListener implements DialogInterface.OnKeyListener {
    public final SplashActivity activity;
    public final String notConnectedMessage;

    public SplashKeyListener(SplashActivity activity, String notConnectedMessage) {
        this.activity = activity;
        this.notConnectedMessage = notConnectedMessage;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only key-down events act, so one press triggers one action rather than one for the down
        // event and one for the up event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER:
                    // The choice compares the message text with the err_internet_not_connected
                    // string, so the message passed in must match that resource exactly.
                    if (notConnectedMessage.equals(activity.getString(R.string.err_internet_not_connected))) {
                        activity.retryConnection();
                        break;
                    } else {
                        activity.finish();
                        break;
                    }
                case KeyEvent.KEYCODE_BACK:
                    activity.finish();
                    break;
            }
        }
        // Returns false even for handled keys, so the dialog's own key handling still runs
        // afterwards.
        return false;
    }
}
