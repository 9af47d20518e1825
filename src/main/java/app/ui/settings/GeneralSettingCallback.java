/*
 * Result callback holding the general settings screen and an action code;
 * SettingGeneralClickListener passes 0 for the live loader and 1 for the movie loader.
 */
package app.ui.settings;

import app.welmetro.ui.ResultCallback;

import lantevik.welmetro.activity.Setting.SettingGeneralActivity;

public final class GeneralSettingCallback implements ResultCallback {
    public final SettingGeneralActivity activity;
    public final int action;

    public GeneralSettingCallback(SettingGeneralActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }
}
