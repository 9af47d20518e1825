/*
 * Ties a media3 Player to its settings popup and keeps the texts the popup's rows display.
 * setSpeed is the one place that changes the player's speed and the speed row's text together, so
 * both stay in step.
 */
package controls;

import android.widget.PopupWindow;

import androidx.media3.common.Player;

/**
 * Playback settings of a player: the popup `settingsWindow` in which a speed (ChannelAdapter) or
 * a track (TrackAdapter) is picked for `player`, and the texts its rows show under their titles.
 */
public final class PlayerControls {

    public final Player player;
    public final PopupWindow settingsWindow;
    public final SettingsRows settingsAdapter = new SettingsRows();

    public PlayerControls(Player player, PopupWindow settingsWindow) {
        this.player = player;
        this.settingsWindow = settingsWindow;
    }

    /**
     * Plays on at the picked speed (1 is normal) and shows it on the speed row.
     */
    public static void setSpeed(PlayerControls controls, float speed) {
        controls.player.setPlaybackSpeed(speed);
        // Uses Java's float-to-string conversion, so 1.5f shows as "1.5x" and 1f as "1.0x".
        controls.settingsAdapter.subtexts[0] = speed + "x";
    }

    /**
     * The settings rows' subtexts: 0 the speed, 1 the audio track.
     */
    public static final class SettingsRows {
        /**
         * Both slots start as null. Slot 0 is filled by setSpeed, and slot 1 stays null until an
         * audio track is picked.
         */
        public final String[] subtexts = new String[2];
    }
}
