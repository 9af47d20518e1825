/*
 * Handles clicks for LiveTvActivity's controls, with a mode fixed when the listener is built. Mode
 * 0 acts like a back press. Mode 1 opens ConfirmDialog type 1 with a LiveTvCallback mode 1 to
 * receive the answer. Any other mode opens SearchActivity, passing "Live" under the "page" key.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import dialog.ConfirmDialog;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.SearchActivity;

public final class LiveTvClickListener implements View.OnClickListener{

    public final int mode;
    public final LiveTvActivity activity;

    public LiveTvClickListener(LiveTvActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                int requestCode = LiveTvActivity.REQUEST_CODE;
                // Goes through the activity's own back handling, so any override there also
                // applies to this button.
                activity.onBackPressed();
                break;
            }
            case 1: {
                int requestCode = LiveTvActivity.REQUEST_CODE;
                // The dialog is built and left to itself; its answer comes back only through the
                // LiveTvCallback.
                new ConfirmDialog(activity, 1, new LiveTvCallback(activity, 1));
                break;
            }
            default: {
                int requestCode = LiveTvActivity.REQUEST_CODE;
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("page", "Live");
                activity.startActivity(intent);
            }
        }
    }
}
