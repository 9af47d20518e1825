/*
 * Handles dialog button clicks for SplashActivity: type 0 retries by calling loadData, and any
 * other type closes the activity with finish.
 */
package app.callbacks;

import android.content.DialogInterface;

import lantevik.welmetro.activity.SplashActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final SplashActivity activity;

    public DialogClickListener(SplashActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SplashActivity activity = this.activity;
        // The default label comes first, but label order does not affect switch matching, so only
        // type 0 reaches loadData.
        switch (type) {
            default:
                activity.finish();
                break;
            case 0:
                activity.loadData();
                break;
        }
    }
}
