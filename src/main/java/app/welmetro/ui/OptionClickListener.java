/*
 * Click handler whose constructor picks its use: as a yes/no option in a ConfirmDialog, mode 0 or
 * 1 sets the dialog's selection and swaps highlight colours between two text views; built with the
 * track constructor, mode 2 applies a single-track override for one track group to a media3
 * player, updates a settings subtitle for one adapter kind, and closes the settings window. The
 * four Object fields hold different types per use, so each branch casts them back.
 */
package app.welmetro.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dialog.ConfirmDialog;

import androidx.core.content.ContextCompat;

import com.sb.koga.iptvplayer.R;

import controls.TrackAdapter;
import controls.TrackInfo;
import controls.TrackListAdapter;

import androidx.media3.common.BasePlayer;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;

import com.google.common.collect.ImmutableList;

import androidx.media3.common.TrackSelectionParameters;

public final class OptionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * This constructor fixes mode to 2 and stores the track group in fourth and the TrackInfo in
     * third, the reverse of the dialog constructor's order.
     */
    public OptionClickListener(TrackAdapter trackAdapter, Player player, TrackGroup trackGroup, TrackInfo trackInfo) {
        this.mode = 2;
        this.first = trackAdapter;
        this.second = player;
        this.fourth = trackGroup;
        this.third = trackInfo;
    }

    /**
     * Only modes 0 and 1 fit this constructor, since any other mode runs the track branch, which
     * casts these fields to track types.
     */
    public OptionClickListener(ConfirmDialog confirmDialog, TextView textView, Context context, TextView textView2, int n) {
        this.mode = n;
        this.first = confirmDialog;
        this.second = textView;
        this.third = context;
        this.fourth = textView2;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        switch (n) {
            case 1: {
                ConfirmDialog confirmDialog = (ConfirmDialog) this.first;
                TextView textView = (TextView) this.second;
                Context context = (Context) this.third;
                TextView textView2 = (TextView) this.fourth;
                // Mode 1 records FALSE and highlights the second text view; mode 0 below is its
                // mirror.
                confirmDialog.selection = Boolean.FALSE;
                textView.setTextColor(ContextCompat.getColor(context, R.color.md_classic_sub_title));
                textView2.setTextColor(ContextCompat.getColor(context, R.color.color_select));
                return;
            }
            case 0: {
                ConfirmDialog confirmDialog = (ConfirmDialog) this.first;
                TextView textView = (TextView) this.second;
                Context context = (Context) this.third;
                TextView textView2 = (TextView) this.fourth;
                confirmDialog.selection = Boolean.TRUE;
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_select));
                textView2.setTextColor(ContextCompat.getColor(context, R.color.md_classic_sub_title));
                return;
            }
        }
        TrackListAdapter trackListAdapter = (TrackListAdapter) this.first;
        Player player = (Player) this.second;
        TrackGroup trackGroup = (TrackGroup) this.fourth;
        TrackInfo trackInfo = (TrackInfo) this.third;
        BasePlayer playerBase = (BasePlayer) player;
        // When the player can't take track selection parameters, nothing changes and the settings
        // window stays open.
        if (playerBase.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) {
            TrackSelectionParameters parameters = playerBase.getTrackSelectionParameters();
            TrackSelectionParameters.Builder builder = parameters.buildUpon();
            // The override selects only the track at trackInfo.trackIndex within trackGroup,
            // replacing any other override for that track type.
            builder.setOverrideForType(new TrackSelectionOverride(trackGroup, ImmutableList.of(trackInfo.trackIndex)));
            // Re-enabling the track type makes a type switched off earlier play again with the
            // chosen track.
            builder.setTrackTypeDisabled(trackInfo.group.getType(), false);
            playerBase.setTrackSelectionParameters(builder.build());
            TrackAdapter trackAdapter = (TrackAdapter) trackListAdapter;
            // Only adapter mode 0 writes the chosen label into slot 1 of the outer settings
            // subtexts; other modes leave them as they were.
            switch (trackAdapter.mode) {
                default: {
                    break;
                }
                case 0: {
                    trackAdapter.outerView.settingsAdapter.subtexts[1] = trackInfo.label;
                }
            }
            trackListAdapter.controlView.settingsWindow.dismiss();
        }
    }
}
