/*
 * Reacts to playback events of one of the four players in MultipleScreenActivity, with the slot
 * chosen by mode: 0 is player one, 1 two, 2 three, and any other value four. Buffering shows the
 * slot's loading view. Ready reveals the video views and volume icon and hides the loading view.
 * An error stops and releases the player, restores the placeholder and toasts the message. Every
 * other Player.Listener callback is overridden with an empty body.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import androidx.media3.common.Player.Commands;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Player.PositionInfo;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.VideoSize;

import androidx.media3.common.text.CueGroup;

import androidx.media3.common.PlaybackException;

import java.util.List;

import lantevik.welmetro.activity.MultipleScreenActivity;

public final class MultipleScreenPlayerListener implements Player.Listener {
    public final MultipleScreenActivity activity;
    /**
     * Numbered from player one, unlike MultipleScreenLongClickListener, where mode 0 is player
     * two.
     */
    public final int mode;

    public MultipleScreenPlayerListener(MultipleScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The int named reason holds the playback state: 2 is Player.STATE_BUFFERING and 3 is
     * Player.STATE_READY. STATE_IDLE (1) and STATE_ENDED (4) change no views.
     */
    @Override
    public void onPlaybackStateChanged(int reason) {
        // State 2 shows the loading view, state 3 shows the player
        switch (mode) {
            case 0:
                // Buffering only shows the loading view; the video views and volume icon keep
                // whatever visibility they had.
                if (reason == 2) {
                    activity.playerOneView.setVisibility(View.VISIBLE);
                } else if (reason == 3) {
                    activity.findViewById(R.id.vw_player_one).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.player_one).setVisibility(View.VISIBLE);
                    activity.volumeIconOne.setVisibility(View.VISIBLE);
                    // playerOneBuffering is cleared only in this branch; modes 1 to 3 touch no
                    // buffering flag.
                    activity.playerOneBuffering = false;
                    activity.playerOneView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (reason == 2) {
                    activity.playerTwoView.setVisibility(View.VISIBLE);
                } else if (reason == 3) {
                    // vw_player_tow and player_tow are the view ids for slot two, the same ones
                    // the long-press removal hides.
                    activity.findViewById(R.id.vw_player_tow).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.player_tow).setVisibility(View.VISIBLE);
                    activity.volumeIconTwo.setVisibility(View.VISIBLE);
                    activity.playerTwoView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (reason == 2) {
                    activity.playerThreeView.setVisibility(View.VISIBLE);
                } else if (reason == 3) {
                    // Slots three and four set the icon before the player view, while slots one
                    // and two do the reverse; both orders end in the same visible state.
                    activity.findViewById(R.id.vw_player_three).setVisibility(View.VISIBLE);
                    activity.volumeIconThree.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.player_three).setVisibility(View.VISIBLE);
                    activity.playerThreeView.setVisibility(View.GONE);
                }
                break;
            default:
                if (reason == 2) {
                    activity.playerFourView.setVisibility(View.VISIBLE);
                } else if (reason == 3) {
                    activity.findViewById(R.id.vw_player_four).setVisibility(View.VISIBLE);
                    activity.volumeIconFour.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.player_four).setVisibility(View.VISIBLE);
                    activity.playerFourView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Error handling matches the long-press removal, except that the volume icon is left as it is
     * and the toast shows the exception message with LENGTH_SHORT.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        switch (mode) {
            case 0:
                // The player is stopped and released, so replaying this slot needs a new player
                // instance.
                activity.playerOne.stop();
                activity.playerOne.release();
                activity.playerOneView.setVisibility(View.GONE);
                activity.playerOnePlaceholder.setVisibility(View.VISIBLE);
                // vw_player_one becomes INVISIBLE and keeps its layout space, while player_one
                // becomes GONE and takes none.
                activity.findViewById(R.id.vw_player_one).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.player_one).setVisibility(View.GONE);
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                activity.playerTwo.stop();
                activity.playerTwo.release();
                activity.playerTwoView.setVisibility(View.GONE);
                activity.playerTwoPlaceholder.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_player_tow).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.player_tow).setVisibility(View.GONE);
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                activity.playerThree.stop();
                activity.playerThree.release();
                activity.playerThreeView.setVisibility(View.GONE);
                activity.playerThreePlaceholder.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_player_three).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.player_three).setVisibility(View.GONE);
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Reached for mode 3 and any other mode, matching the default branch of
                // onPlaybackStateChanged.
                activity.playerFour.stop();
                activity.playerFour.release();
                activity.playerFourView.setVisibility(View.GONE);
                activity.playerFourPlaceholder.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_player_four).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.player_four).setVisibility(View.GONE);
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Player.Listener declares these callbacks as default methods, so this and the following empty
     * overrides change no behaviour.
     */
    @Override
    public void onSurfaceSizeChanged(int width, int height) {}

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {}

    @Override
    public void onCues(CueGroup cueGroup) {}

    @Override
    public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {}

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {}

    @Override
    public void onAvailableCommandsChanged(Commands commands) {}

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

    @Override
    public void onMetadata(Metadata metadata) {}

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {}

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {}

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {}

    @Override
    public void onIsLoadingChanged(boolean isLoading) {}

    /**
     * Raw-typed List form of onCues; the CueGroup form above is also empty.
     */
    @Override
    public void onCues(List cues) {}

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {}

    @Override
    public void onVolumeChanged(float volume) {}

    @Override
    public void onRenderedFirstFrame() {}

    @Override
    public void onTracksChanged(Tracks tracks) {}

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {}

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {}

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

    @Override
    public void onSkipSilenceEnabledChanged(boolean enabled) {}
}
