/*
 * Bridges Media3 player callbacks to the screen that owns the player: the activity is cast by mode
 * to a concrete player screen whose public fields (playerView, player, progressBar, counters) are
 * read and written directly. Playback state drives the loading spinner, playing state drives
 * keep-screen-on, and errors drive a retry counter held on the activity. That counter is shared
 * between onPlayerError, which raises it and restarts playback, and onPlaybackStateChanged, which
 * sets it back to 1 once the player is ready. Mode and activity must match, since a wrong pairing
 * throws ClassCastException at the first callback.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import java.net.CookieManager;
import java.util.List;

import lantevik.welmetro.activity.PlayerDownloadActivity;
import lantevik.welmetro.activity.PlayerEpisodesActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.PlayerMovieActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;

/**
 * Forwards player callbacks to one of five activities chosen by mode: 0 PlayerDownloadActivity, 1
 * PlayerEpisodesActivity, 2 PlayerLiveActivity, 3 PlayerMovieActivity, any other value
 * PlayerSingleURLActivity. Only onIsPlayingChanged, onPlayerError and onPlaybackStateChanged
 * act; the other overrides are empty.
 */
public final class PlayerEventHandler implements Player.Listener {

    /**
     * Screen that owns the player; held for the listener's lifetime and cast on each callback
     * according to mode.
     */
    public final AppCompatActivity activity;

    /**
     * Fixed at construction; selects both the activity type and which retry and state rules apply.
     */
    public final int mode;

    public PlayerEventHandler(AppCompatActivity appCompatActivity, int i) {
        this.mode = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands value) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo value) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public final void onMetadata(Metadata value) {
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override
    public final void onVolumeChanged(float f) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize value) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata value) {
    }

    @Override
    public final void onTimelineChanged(Timeline value, int reason) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters value) {
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes value) {
    }

    @Override
    public final void onCues(CueGroup value) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int i) {
    }

    @Override
    public final void onTracksChanged(Tracks value) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem value, int i) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters value) {
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        // Ties the view's keep-screen-on flag to real playback: true only while media is playing,
        // false when paused, buffering, stopped or ended, so the display may sleep when nothing
        // plays.
        int i = this.mode;
        AppCompatActivity appCompatActivity = this.activity;
        switch (i) {
            case 0:
                ((PlayerDownloadActivity) appCompatActivity).playerView.setKeepScreenOn(z);
                return;
            case 1:
                ((PlayerEpisodesActivity) appCompatActivity).playerView.setKeepScreenOn(z);
                return;
            case 2:
                ((PlayerLiveActivity) appCompatActivity).playerView.setKeepScreenOn(z);
                return;
            case 3:
                ((PlayerMovieActivity) appCompatActivity).playerView.setKeepScreenOn(z);
                return;
            default:
                ((PlayerSingleURLActivity) appCompatActivity).playerView.setKeepScreenOn(z);
                return;
        }
    }

    // Retries playback up to five times before giving up.
    @Override
    public final void onPlayerError(PlaybackException error) {
        // Modes 1 to 4 share one pattern: a counter on the activity below 5 is raised, shown in a
        // toast as n/5 with the error message, and playback restarted; at 5 it is set back to 1
        // and the player stopped.
        int i = this.mode;
        AppCompatActivity appCompatActivity = this.activity;
        switch (i) {
            case 0:
                // Downloaded media gets no retry: the first error stops the player, hides the
                // spinner and toasts the error code name.
                PlayerDownloadActivity playerDownloadActivity = (PlayerDownloadActivity) appCompatActivity;
                playerDownloadActivity.player.stop();
                playerDownloadActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(playerDownloadActivity.getApplicationContext(), "Failed : ".concat(error.getErrorCodeName()), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                PlayerEpisodesActivity playerEpisodesActivity = (PlayerEpisodesActivity) appCompatActivity;
                // Worked case: after a ready state sets errorCount to 1, errors raise it to 2, 3,
                // 4 and 5 with toasts 2/5 to 5/5 and a restart each time; the next error sees 5
                // and gives up, so four restarts happen before failure.
                int i2 = playerEpisodesActivity.errorCount;
                if (i2 < 5) {
                    playerEpisodesActivity.errorCount = i2 + 1;
                    Toast.makeText(playerEpisodesActivity, "Playback error - " + String.valueOf(playerEpisodesActivity.errorCount) + "/5 " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    // The restarted playback reports back through these same callbacks, so a
                    // further error re-enters this method with the raised count.
                    playerEpisodesActivity.startPlayer();
                } else {
                    // Setting the counter back to 1 means the next error after this failure begins
                    // a fresh series of retries.
                    playerEpisodesActivity.errorCount = 1;
                    playerEpisodesActivity.player.stop();
                    playerEpisodesActivity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(playerEpisodesActivity.getApplicationContext(), "Failed : ".concat(error.getErrorCodeName()), Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                PlayerLiveActivity playerLiveActivity = (PlayerLiveActivity) appCompatActivity;
                int i3 = playerLiveActivity.currentIndex;
                // Here currentIndex is the error counter, and state 3 in onPlaybackStateChanged sets it
                // back to 1.
                if (i3 < 5) {
                    playerLiveActivity.currentIndex = i3 + 1;
                    Toast.makeText(playerLiveActivity, "Playback error - " + String.valueOf(playerLiveActivity.currentIndex) + "/5 " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    // The retry replays the current channel through the activity's own method
                    // rather than restarting the whole screen.
                    playerLiveActivity.playCurrentChannel();
                } else {
                    // Giving up shows the reset button and hides the play button, whose icon is
                    // first set to play so it matches the stopped player if shown again.
                    playerLiveActivity.currentIndex = 1;
                    playerLiveActivity.player.stop();
                    playerLiveActivity.resetButton.setVisibility(View.VISIBLE);
                    playerLiveActivity.progressBar.setVisibility(View.GONE);
                    playerLiveActivity.playButton.setImageResource(R.drawable.ic_play);
                    playerLiveActivity.playButton.setVisibility(View.GONE);
                    Toast.makeText(playerLiveActivity.getApplicationContext(), "Failed : ".concat(error.getErrorCodeName()), Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                PlayerMovieActivity playerMovieActivity = (PlayerMovieActivity) appCompatActivity;
                // startPosition serves as this screen's error counter, with the same limit of 5
                // and reset to 1 as errorCount on the other screens.
                int i4 = playerMovieActivity.startPosition;
                if (i4 < 5) {
                    playerMovieActivity.startPosition = i4 + 1;
                    Toast.makeText(playerMovieActivity, "Playback error - " + String.valueOf(playerMovieActivity.startPosition) + "/5 " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    // Each retry starts from the seek position recorded in watchHistory for this
                    // streamId and movieName, so a mid-film failure resumes near where it stopped.
                    playerMovieActivity.startPlayback(playerMovieActivity.watchHistory.getSeekPosition(playerMovieActivity.streamId, playerMovieActivity.movieName));
                } else {
                    playerMovieActivity.startPosition = 1;
                    playerMovieActivity.player.stop();
                    playerMovieActivity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(playerMovieActivity.getApplicationContext(), "Failed : ".concat(error.getErrorCodeName()), Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                PlayerSingleURLActivity playerSingleURLActivity = (PlayerSingleURLActivity) appCompatActivity;
                // Same counter rules as the episode screen: retry while below 5, then stop and set
                // back to 1.
                int i5 = playerSingleURLActivity.errorCount;
                if (i5 < 5) {
                    playerSingleURLActivity.errorCount = i5 + 1;
                    Toast.makeText(playerSingleURLActivity, "Playback error - " + String.valueOf(playerSingleURLActivity.errorCount) + "/5 " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    playerSingleURLActivity.startPlayer();
                } else {
                    playerSingleURLActivity.errorCount = 1;
                    playerSingleURLActivity.player.stop();
                    playerSingleURLActivity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(playerSingleURLActivity.getApplicationContext(), "Failed : ".concat(error.getErrorCodeName()), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // State codes follow Media3: 2 is buffering, 3 ready, 4 ended; idle (1) falls through
        // every branch with no action.
        int i3 = this.mode;
        AppCompatActivity appCompatActivity = this.activity;
        switch (i3) {
            case 0:
                // Buffering shows the spinner and ready hides it; the downloaded-media screen
                // keeps no counter to reset.
                if (i == 3) {
                    ((PlayerDownloadActivity) appCompatActivity).progressBar.setVisibility(View.GONE);
                    return;
                } else if (i == 2) {
                    ((PlayerDownloadActivity) appCompatActivity).progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 1:
                if (i == 3) {
                    PlayerEpisodesActivity playerEpisodesActivity = (PlayerEpisodesActivity) appCompatActivity;
                    playerEpisodesActivity.progressBar.setVisibility(View.GONE);
                    // Reaching ready resets the retry counter, so onPlayerError counts only
                    // failures since the last successful start.
                    playerEpisodesActivity.errorCount = 1;
                    return;
                } else if (i == 2) {
                    ((PlayerEpisodesActivity) appCompatActivity).progressBar.setVisibility(View.VISIBLE);
                    return;
                } else if (i == 4) {
                    PlayerEpisodesActivity playerEpisodesActivity2 = (PlayerEpisodesActivity) appCompatActivity;
                    // The autoplay preference defaults to false when unset; when true, a
                    // DeferredTask with code 8 holding this activity is posted 30 ms later on the
                    // current thread's looper.
                    if (((SharedPreferences) playerEpisodesActivity2.sharedPref.sharedPreferences).getBoolean("is_autoplay_epg", false)) {
                        new Handler().postDelayed(new DeferredTask(8, playerEpisodesActivity2), 30L);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 2:
                if (i == 3) {
                    PlayerLiveActivity playerLiveActivity = (PlayerLiveActivity) appCompatActivity;
                    // Ready switches the play button to its pause icon, and resets currentIndex,
                    // which onPlayerError uses as the retry counter.
                    playerLiveActivity.playButton.setImageResource(R.drawable.ic_pause);
                    playerLiveActivity.progressBar.setVisibility(View.GONE);
                    playerLiveActivity.currentIndex = 1;
                    return;
                } else if (i == 2) {
                    ((PlayerLiveActivity) appCompatActivity).progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case 3:
                if (i == 3) {
                    PlayerMovieActivity playerMovieActivity = (PlayerMovieActivity) appCompatActivity;
                    playerMovieActivity.progressBar.setVisibility(View.GONE);
                    playerMovieActivity.startPosition = 1;
                    return;
                } else if (i == 2) {
                    ((PlayerMovieActivity) appCompatActivity).progressBar.setVisibility(View.VISIBLE);
                    return;
                } else if (i == 4) {
                    PlayerMovieActivity playerMovieActivity2 = (PlayerMovieActivity) appCompatActivity;
                    CookieManager manager = PlayerMovieActivity.cookieManager;
                    playerMovieActivity2.getClass();
                    // The ended film's saved position is dropped from watchHistory; any exception
                    // is printed and swallowed so it never propagates out of the player callback.
                    try {
                        playerMovieActivity2.watchHistory.removePosition(playerMovieActivity2.streamId, playerMovieActivity2.movieName);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Single-URL screen: ready hides the spinner and resets errorCount, buffering
                // shows the spinner, and ended has no action here.
                if (i == 3) {
                    PlayerSingleURLActivity playerSingleURLActivity = (PlayerSingleURLActivity) appCompatActivity;
                    playerSingleURLActivity.progressBar.setVisibility(View.GONE);
                    playerSingleURLActivity.errorCount = 1;
                    return;
                } else if (i == 2) {
                    ((PlayerSingleURLActivity) appCompatActivity).progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
        }
    }
}
