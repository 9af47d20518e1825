/*
 * Click handler for a limit picker held by a ContentLoader: modes 2 to 6 only record a choice of
 * 10, 20, 30, 40 or 50 in selectedLimit, modes 0 and 1 close the picker, and any other mode saves
 * the recorded limit and closes it. Saving goes through the loader's GeneralSettingCallback, whose
 * action picks the preference key, after which the setting screen refreshes its limit labels.
 */
package app.welmetro.ui;

import android.content.SharedPreferences;
import android.view.View;

import app.ui.settings.GeneralSettingCallback;

import app.loader.ContentLoader;

import lantevik.welmetro.activity.Setting.SettingGeneralActivity;

import prefs.PrefsManager;

public final class LimitClickListener implements View.OnClickListener {
    public final int mode;
    public final ContentLoader settings;

    public LimitClickListener(ContentLoader contentLoader, int n) {
        this.mode = n;
        this.settings = contentLoader;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ContentLoader contentLoader = this.settings;
        switch (n) {
            case 6: {
                // Choice buttons only store the value and leave the picker open, so a separate
                // save click is needed to persist it.
                contentLoader.selectedLimit = 50;
                return;
            }
            case 5: {
                contentLoader.selectedLimit = 40;
                return;
            }
            case 4: {
                contentLoader.selectedLimit = 30;
                return;
            }
            case 3: {
                contentLoader.selectedLimit = 20;
                return;
            }
            case 2: {
                contentLoader.selectedLimit = 10;
                return;
            }
            case 1: {
                contentLoader.dismiss();
                return;
            }
            case 0: {
                contentLoader.dismiss();
                return;
            }
        }
        Object v = contentLoader.callback;
        // Whatever limit was last stored is saved, so saving without picking persists the loader's
        // current selectedLimit.
        int limit = contentLoader.selectedLimit;
        GeneralSettingCallback base = (GeneralSettingCallback) v;
        // Action 0 writes live_limit; every other action writes movie_limit, and both apply
        // asynchronously through the shared editor.
        switch (base.action) {
            default: {
                SettingGeneralActivity settingGeneralActivity = base.activity;
                PrefsManager prefsManager = settingGeneralActivity.prefs;
                ((SharedPreferences.Editor) prefsManager.third).putInt("movie_limit", limit);
                ((SharedPreferences.Editor) prefsManager.third).apply();
                settingGeneralActivity.updateLimitLabels();
                break;
            }
            case 0: {
                SettingGeneralActivity settingGeneralActivity = base.activity;
                PrefsManager prefsManager = settingGeneralActivity.prefs;
                ((SharedPreferences.Editor) prefsManager.third).putInt("live_limit", limit);
                ((SharedPreferences.Editor) prefsManager.third).apply();
                settingGeneralActivity.updateLimitLabels();
            }
        }
        contentLoader.dismiss();
    }
}
