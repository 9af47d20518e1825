/*
 * Clears setPlayWhenReady on the shared static RadioActivity player, driven by the "state" extra
 * of incoming phone broadcasts.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import lantevik.welmetro.activity.RadioActivity;

/* Stops radio playback when a call comes in or is answered. */
public final class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("state");
        // The try also covers a null player or a missing state extra, so a broadcast arriving with
        // no radio running only prints a stack trace.
        try {
            if (RadioActivity.exoPlayer.isPlaying()) {
                if (stringExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || stringExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    RadioActivity.exoPlayer.setPlayWhenReady(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
