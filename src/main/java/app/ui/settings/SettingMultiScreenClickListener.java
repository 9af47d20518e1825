/*
 * Click handler for the multi-screen settings screen: codes 0 and 1 both go back, and any other
 * code calls open on the activity's backHandler.
 */
package app.ui.settings;

import android.view.View;

import lantevik.welmetro.activity.Setting.SettingMultiScreenActivity;

public final class SettingMultiScreenClickListener implements View.OnClickListener {
    public final SettingMultiScreenActivity activity;
    public final int action;

    public SettingMultiScreenClickListener(SettingMultiScreenActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingMultiScreenActivity activity = this.activity;
        switch (this.action) {
            default: {
                activity.backHandler.open();
                return;
            }
            case 1: {
                activity.onBackPressed();
                return;
            }
            // Case 0 has no body and drops out of the switch to the onBackPressed call below.
            case 0: 
        }
        activity.onBackPressed();
    }
}
