/*
 * Runs a deferred navigation step for DialogActivity. Action 0 opens SingleStreamActivity with
 * CLEAR_TOP and finishes the dialog activity. Every other action, including 1 and 2, calls
 * launchSelectPlayer with the activity.
 */
package app.callbacks;

import android.content.Intent;

import lantevik.welmetro.activity.DialogActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;

public final class DialogActionRunnable implements Runnable {

    public final int action;
    public final DialogActivity activity;

    public DialogActionRunnable(DialogActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {

            case 0:
                Intent intent = new Intent(activity, SingleStreamActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // finish runs after startActivity, so the dialog activity closes once the new
                // screen is requested.
                activity.finish();
                break;

            case 1:
                DialogActivity.launchSelectPlayer(activity);
                break;

            case 2:
                DialogActivity.launchSelectPlayer(activity);
                break;

            default:
                DialogActivity.launchSelectPlayer(activity);
                break;
        }
    }
}
