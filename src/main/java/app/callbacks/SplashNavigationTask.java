/*
 * Runs the splash screen's next navigation step, selected by mode. Mode 0 opens
 * SingleStreamActivity, 1 opens PlaylistActivity, and any other value leaves the choice to
 * SplashActivity.openNextScreen.
 */
package app.callbacks;

import android.content.Intent;

import lantevik.welmetro.activity.SplashActivity;
import lantevik.welmetro.activity.UI.PlaylistActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;

public final class SplashNavigationTask implements Runnable {
    public final SplashActivity activity;
    public final int mode;

    public SplashNavigationTask(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                Intent intent = new Intent(activity, SingleStreamActivity.class);
                // setFlags replaces any flags with FLAG_ACTIVITY_CLEAR_TOP. The splash screen then
                // finishes, so Back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 1: {
                Intent intent = new Intent(activity, PlaylistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            default:
                SplashActivity.openNextScreen(activity);
                break;
        }
    }
}
