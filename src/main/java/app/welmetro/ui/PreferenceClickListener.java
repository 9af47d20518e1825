/*
 * Click handler with three uses chosen by mode: mode 0 resets a sort-order flag to false and mode
 * 1 saves the ConfirmDialog's current yes/no selection into it, both then refreshing the dialog's
 * listener and dismissing; any other mode sets playback speed from a ChannelAdapter and closes the
 * player settings window. For the two dialog modes, index 1, 2 or 3 picks live_order, movie_order
 * or series_order.
 */
package app.welmetro.ui;

import android.content.SharedPreferences;
import android.view.View;

import dialog.ConfirmDialog;

import controls.ChannelAdapter;
import controls.PlayerControls;

public final class PreferenceClickListener implements View.OnClickListener {
    public final int mode;
    public final Object data;
    public final int index;

    /**
     * The index is a section number for the dialog modes and a speed position for the player mode.
     */
    public PreferenceClickListener(int index, int mode, Object object) {
        this.mode = mode;
        this.data = object;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        int n2 = this.index;
        Object v = this.data;
        switch (n) {
            case 0: {
                ConfirmDialog confirmDialog = (ConfirmDialog) v;
                // Wrapping the comparison in Boolean.TRUE.equals gives the same result as n2 == 1.
                boolean equals = Boolean.TRUE.equals(n2 == 1);
                Object obj = confirmDialog.store;
                if (equals) {
                    // The dialog's store must be a StreamDataManager whose payload is a
                    // SharedPreferences editor.
                    StreamDataManager payload = (StreamDataManager) obj;
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) payload.payload;
                    editor.putBoolean("live_order", false);
                    editor.apply();
                } else {
                    StreamDataManager payload;
                    if (Boolean.TRUE.equals(n2 == 2)) {
                        payload = (StreamDataManager) obj;
                        SharedPreferences.Editor editor = (SharedPreferences.Editor) payload.payload;
                        editor.putBoolean("movie_order", false);
                        editor.apply();
                    } else {
                        // An index other than 1, 2 or 3 writes nothing but still refreshes and
                        // dismisses.
                        if (Boolean.TRUE.equals(n2 == 3)) {
                            payload = (StreamDataManager) obj;
                            SharedPreferences.Editor editor = (SharedPreferences.Editor) payload.payload;
                            editor.putBoolean("series_order", false);
                            editor.apply();
                        }
                    }
                }
                ((Refreshable) confirmDialog.listener).refresh();
                confirmDialog.dismiss();
                return;
            }
            case 1: {
                ConfirmDialog confirmDialog = (ConfirmDialog) v;
                boolean equals = Boolean.TRUE.equals(n2 == 1);
                Object obj = confirmDialog.store;
                if (equals) {
                    StreamDataManager payload = (StreamDataManager) obj;
                    // selection holds the Boolean that OptionClickListener stored: TRUE after a
                    // mode 0 click, FALSE after a mode 1 click.
                    Boolean bl = (Boolean) confirmDialog.selection;
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) payload.payload;
                    editor.putBoolean("live_order", bl.booleanValue());
                    editor.apply();
                } else {
                    StreamDataManager payload;
                    if (Boolean.TRUE.equals(n2 == 2)) {
                        payload = (StreamDataManager) obj;
                        Boolean bl = (Boolean) confirmDialog.selection;
                        SharedPreferences.Editor editor = (SharedPreferences.Editor) payload.payload;
                        editor.putBoolean("movie_order", bl.booleanValue());
                        editor.apply();
                    } else {
                        if (Boolean.TRUE.equals(n2 == 3)) {
                            payload = (StreamDataManager) obj;
                            Boolean bl = (Boolean) confirmDialog.selection;
                            SharedPreferences.Editor editor = (SharedPreferences.Editor) payload.payload;
                            editor.putBoolean("series_order", bl.booleanValue());
                            editor.apply();
                        }
                    }
                }
                ((Refreshable) confirmDialog.listener).refresh();
                confirmDialog.dismiss();
                return;
            }
            default: {
                ChannelAdapter channelAdapter = (ChannelAdapter) v;
                int selected = channelAdapter.selectedIndex;
                Object playerControls = channelAdapter.parentView;
                // Choosing the speed already selected skips setSpeed; the settings window closes
                // either way.
                if (n2 != selected) {
                    // The index is a position in the adapter's speeds array; for example index 2
                    // of {0.5, 1.0, 1.5} gives 1.5.
                    float speed = ((float[]) channelAdapter.speeds)[n2];
                    PlayerControls.setSpeed((PlayerControls) playerControls, speed);
                }
                ((PlayerControls) playerControls).settingsWindow.dismiss();
            }
        }
    }
}
