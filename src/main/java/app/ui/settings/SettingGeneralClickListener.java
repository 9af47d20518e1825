/*
 * Click handler for the general settings screen: codes 0 and 1 go back, code 2 constructs a
 * ContentLoader for "movie" and any other code one for "live", each given a GeneralSettingCallback
 * with code 1 or 0 respectively.
 */
package app.ui.settings;

import android.view.View;

import app.loader.ContentLoader;

import lantevik.welmetro.activity.Setting.SettingGeneralActivity;

public final class SettingGeneralClickListener implements View.OnClickListener {
    public final SettingGeneralActivity activity;
    public final int action;

    public SettingGeneralClickListener(SettingGeneralActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingGeneralActivity activity = this.activity;
        int n = this.action;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    // Only the constructor is called; the new loader is not stored here.
                    new ContentLoader(activity, "live", new GeneralSettingCallback(activity, 0));
                } else {
                    new ContentLoader(activity, "movie", new GeneralSettingCallback(activity, 1));
                }
            } else {
                activity.onBackPressed();
            }
        } else {
            activity.onBackPressed();
        }
    }
}
