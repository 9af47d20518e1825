/*
 * Media3 Player.Listener for EPGActivity's player that keeps the pb_player spinner and the
 * screen-on flag in step with playback. On a playback error it stops the activity's exoPlayer,
 * hides the spinner and shows the exception message in a toast.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;

import com.sb.koga.iptvplayer.R;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Tracks;

import androidx.media3.common.text.CueGroup;

import java.util.List;

import androidx.media3.common.PlaybackException;

import lantevik.welmetro.activity.EPGActivity;

/**
 * Player listener for the EPG screen. Only the error (onPlayerError), keep-screen-on
 * (onIsPlayingChanged) and state (onPlaybackStateChanged) callbacks act; every other callback
 * is deliberately empty.
 */
public final class PlayerEventListener implements Player.Listener {

    /**
     * The activity supplies exoPlayer and the pb_player view; playerView only receives the
     * keep-screen-on flag.
     */
    public final EPGActivity activity;
    public final PlayerView playerView;

    public PlayerEventListener(EPGActivity epgActivity, PlayerView playerView) {
        this.activity = epgActivity;
        this.playerView = playerView;
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        EPGActivity activity = this.activity;
        // After an error the player is idle, and onPlaybackStateChanged reacts only to ready and
        // buffering, so the spinner has to be hidden here or it would stay visible.
        activity.exoPlayer.stop();
        activity.findViewById(R.id.pb_player).setVisibility(View.GONE);
        // The toast shows the exception's own message text, not a string resource.
        Toast.makeText(activity, playbackException.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Errors are already handled in onPlayerError; this event also fires when an error is cleared,
     * and nothing here reacts to it.
     */
    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        //None
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        //None
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo tracks) {
        //None
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        //None
    }

    @Override
    public final void onRepeatModeChanged(int i) {
        //None
    }

    @Override
    public final void onIsLoadingChanged(boolean b) {
        //None
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean b) {
        //None
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters playlistMetadata) {
        //None
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        //None
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
        //None
    }

    /**
     * Media3 declares two onCues overloads, one taking a raw List and one taking a CueGroup; both
     * are implemented empty, so this listener draws no captions.
     */
    @Override
    public final void onCues(List list) {
        //None
    }

    @Override
    public final void onIsPlayingChanged(boolean b) {
        // isPlaying is true only while media actually advances, so pausing, buffering or an error
        // lets the screen turn off again.
        playerView.setKeepScreenOn(b);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
        //None
    }

    @Override
    public final void onRenderedFirstFrame() {
        //None
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean b) {
        //None
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
        //None
    }

    @Override
    public final void onCues(CueGroup audioAttributes) {
        //None
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes cueGroup) {
        //None
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean b) {
        //None
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        //None
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // 3: ready, 2: buffering
        if (i == 3) {
            // Idle (1) and ended (4) are not handled, so they leave the spinner as it was.
            activity.findViewById(R.id.pb_player).setVisibility(View.GONE);
        } else if (i == 2) {
            activity.findViewById(R.id.pb_player).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onVolumeChanged(float f) {
        //None
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        //None
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands audioSessionId) {
        //None
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int j) {
        //None
    }

    /**
     * Seeks and item changes need no handling, because the spinner follows buffering state alone.
     */
    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
        //None
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        //None
    }
}
