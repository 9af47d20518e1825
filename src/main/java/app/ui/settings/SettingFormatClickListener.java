/*
 * Click handler for the format settings screen: codes 1, 2 and 3 set the screen's liveFormat to 0,
 * 1 and 2, while code 0 or any other code closes the screen through onBackPressed.
 */
package app.ui.settings;

import android.view.View;

import lantevik.welmetro.activity.Setting.SettingFormatActivity;

public final class SettingFormatClickListener implements View.OnClickListener {
    public final SettingFormatActivity activity;
    public final int action;

    public SettingFormatClickListener(SettingFormatActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingFormatActivity activity = this.activity;
        int n = this.action;
        if (n != 0) {
            if (n != 1) {
                if (n == 2) {
                    this.activity.liveFormat = 1;
                    return;
                }
                // A code outside 0 to 3 lands here and acts like code 0.
                if (n != 3) {
                    activity.onBackPressed();
                    return;
                }
                this.activity.liveFormat = 2;
                return;
            }
            this.activity.liveFormat = 0;
            return;
        }
        activity.onBackPressed();
    }
}
