/*
 * Click handler bound to a StreamDataManager whose mode decides the action: modes 0 and 1 only
 * close the dialog, while any other mode first asks the activity held by the manager's
 * BackCallback payload to reload its data, then closes the dialog.
 */
package app.welmetro.ui;

import android.view.View;

import lantevik.welmetro.activity.UI.BlackPantherActivity;
import lantevik.welmetro.activity.UI.GlossyActivity;
import lantevik.welmetro.activity.UI.OneUIActivity;

import callback.BackCallback;

public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final StreamDataManager host;

    public ActivityClickListener(StreamDataManager streamDataManager, int n) {
        this.mode = n;
        this.host = streamDataManager;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        StreamDataManager streamDataManager = this.host;
        switch (n) {
            default: {
                // The payload must be a BackCallback here; its mode picks the type the target is
                // cast to: 20 reloads a BlackPantherActivity, 21 fetches a GlossyActivity's live
                // data, and any other value treats the target as a OneUIActivity.
                BackCallback backCallback = (BackCallback) streamDataManager.payload;
                int n2 = backCallback.mode;
                Object target = backCallback.target;
                switch (n2) {
                    default: {
                        ((OneUIActivity) target).fetchLiveTv();
                        break;
                    }
                    case 21: {
                        ((GlossyActivity) target).fetchLiveData();
                        break;
                    }
                    case 20: {
                        ((BlackPantherActivity) target).reloadData();
                    }
                }
                streamDataManager.dismissDialog();
                return;
            }
            case 1: {
                streamDataManager.dismissDialog();
                return;
            }
            case 0: 
        }
        streamDataManager.dismissDialog();
    }
}
