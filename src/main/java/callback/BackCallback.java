/*
 * Routes list and picker events back to the screen held in target. Each method acts only for the
 * modes it checks and ignores every other mode. target must have the type that mode implies, or
 * the cast throws a ClassCastException.
 */
package callback;

import config.AppConfig;

import lantevik.welmetro.activity.EPGActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.RadioActivity;
import lantevik.welmetro.activity.Setting.SettingMultiScreenActivity;

/**
 * Callback of a list or picker, bound to the screen (or picker) in target. mode says which one it
 * is: 10 the EPG, 12 notifications, 14 the live player, 15 the radio, 16 the player's channel
 * picker, 17 the multiple-screen setting, 18 sign-in, 19 device sign-in, 20 and 21 the Black
 * Panther and Glossy homes; any other mode serves the One UI home.
 */
public final class BackCallback {

    public final int mode;
    public final Object target;

    public BackCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /** A row of the EPG's or the radio's channel list was clicked. */
    public final void onItemClick(int position) {
        switch (mode) {
            case 10:
                ((EPGActivity) target).showEpg(position);
                break;
            case 15:
                // The position goes into the shared AppConfig field first, because refreshData
                // takes no argument.
                AppConfig.playPosition = position;
                ((RadioActivity) target).refreshData();
                break;
        }
    }

    /** A channel was picked in the live player's (14) channel list: it plays at once. */
    public final void onItemSelected(int position) {
        if (mode == 14) {
            // liveIndex is set first, because playCurrentChannel takes no argument.
            AppConfig.liveIndex = position;
            ((PlayerLiveActivity) target).playCurrentChannel();
        }
    }

    /** A number of screens, 1 to 5, was picked for the multiple-screen view. */
    public final void onSelected(int screens) {
        if (mode == 17) {
            SettingMultiScreenActivity activity = (SettingMultiScreenActivity) target;
            // The count is stored as screen_data. apply writes it in the background, and the image
            // refresh follows at once.
            activity.prefs.editor.putInt("screen_data", screens);
            activity.prefs.editor.apply();
            activity.updateScreenImage();
        }
    }
}
