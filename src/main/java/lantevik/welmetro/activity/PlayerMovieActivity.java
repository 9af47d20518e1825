/*
 * Plays one movie stream with Media3 ExoPlayer and remembers where the viewer stopped. onCreate
 * reads the stream fields from the launching Intent and builds the bandwidth meter, HTTP data
 * source factory and player. It then calls startPlayback with the position stored in
 * DatabaseHelper. startPlayback assembles the server URL, picks a media source from the inferred
 * content type and starts playing. Lifecycle callbacks pause and resume through setPlayWhenReady,
 * and onDestroy writes the current position back before the player is released. Remote-control
 * keys map to play/pause, ten-second seeks through seekBy, and stop.
 */
package lantevik.welmetro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import brightness.BrightnessHandler;

import app.callbacks.ActivityIndexCallback;
import app.callbacks.PlayerEventHandler;
import app.callbacks.PlayerMovieResizeListener;


import handlers.BackClickListener;

import config.AppConfig;

import androidx.media3.exoplayer.dash.DefaultDashChunkSource;

import database.DatabaseHelper;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;

import androidx.media3.extractor.DefaultExtractorsFactory;


import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import network.NetworkUtil;

import lantevik.welmetro.util.player.CustomPlayerView;

import androidx.media3.common.util.Util;

import androidx.media3.exoplayer.ExoPlayer;

import prefs.PrefsManager;

import receiver.BatteryReceiver;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;

import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import ui.ViewUtils;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

import utils.AppUtils;

public class PlayerMovieActivity extends AppCompatActivity {

    /**
     * Built once in onCreate with the bandwidth meter attached and shared by the HLS and
     * progressive sources; DASH and SmoothStreaming use it only for media chunks, and RTSP does
     * not use it.
     */
    public DefaultDataSource.Factory dataSourceFactory;
    /**
     * Passed as transfer listener by buildDataSourceFactory(true), so it must exist before that
     * call in onCreate.
     */
    public DefaultBandwidthMeter sourceInfo;
    public ExoPlayer player;
    public CustomPlayerView playerView;
    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView resizeButton;
    public PrefsManager userData;
    public DatabaseHelper watchHistory;
    public BatteryReceiver batteryReceiver;
    public int startPosition = 0;

    // Variables
    public String streamId = "";
    /**
     * Overwritten in onCreate by the "container" extra; startPlayback inserts its own dot before
     * this value.
     */
    public String containerExtension = ".mp4";
    public String movieName = "";
    public String streamRating = "";
    public String streamIcon = "";

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // liveFlag is a Boolean, and Boolean.TRUE.equals treats null as false instead of failing
        // on unboxing.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.hideSystemBars(this);

        // Each extra is null if the Intent lacks it; streamId and movieName also key the saved
        // seek position and the history entry.
        streamId = getIntent().getStringExtra("stream_id");
        containerExtension = getIntent().getStringExtra("container");
        movieName = getIntent().getStringExtra("movie_name");
        streamRating = getIntent().getStringExtra("stream_rating");
        streamIcon = getIntent().getStringExtra("stream_icon");

        // Both helpers must exist before buildDataSourceFactory, which reads the stored user agent
        // from userData, and before startPlayback, which reads credentials and the seek position.
        watchHistory = new DatabaseHelper(this);
        userData = new PrefsManager(this);

        progressBar = findViewById(R.id.pb_player);
        titleView = findViewById(R.id.tv_player_title);

        sourceInfo = new DefaultBandwidthMeter.Builder(this).build();

        // Runs after sourceInfo is built, because the factory attaches it to every transfer for
        // bandwidth estimates.
        dataSourceFactory = buildDataSourceFactory(true);
        // Installs the shared static cookieManager as the process-wide default only when a
        // different handler is set, so reopening the screen keeps the same instance and its
        // cookies.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // settings player
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setFlags(0)
                .setUsage(C.USAGE_MEDIA).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
                .setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO).build();

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

        playerBuilder.setTrackSelector(trackSelector);
        // The true flag makes ExoPlayer request and handle audio focus itself for these
        // movie/media attributes.
        playerBuilder.setAudioAttributes(audioAttributes, true);

        player = playerBuilder.build();

        playerView = findViewById(R.id.nSoftsPlayerView);
        playerView.setPlayer(player);

        // turn on buttons
        playerView.setShowVrButton(true);
        playerView.setShowSubtitleButton(true);
        playerView.setShowFastForwardButton(true);
        playerView.setShowRewindButton(true);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // Tapping the video does not hide the controller, and the controller shows automatically
        // when playback state changes.
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(true);
        playerView.setControllerVisibilityListener(new ActivityIndexCallback(this, 2));
        playerView.setBrightnessControl(new BrightnessHandler(this));

        // Called only after player and playerView are ready, since startPlayback sets the title
        // and media source on them; the saved position for this stream id and title becomes the
        // start offset.
        startPlayback(watchHistory.getSeekPosition(streamId,movieName));
        player.addListener(new PlayerEventHandler(this, 3));

        resizeButton = findViewById(R.id.exo_resize);
        resizeButton.setOnClickListener(resizeClickListener);

        findViewById(R.id.iv_back_player).setOnClickListener(new BackClickListener(15, this));

        ImageView cardView = findViewById(R.id.iv_battery_info);
        // Only non-TV devices get a battery receiver, and the field stays null on TV so onDestroy
        // skips unregistering; ACTION_BATTERY_CHANGED is sticky, so registration delivers the
        // current battery state at once.
        if (Boolean.FALSE.equals(AppUtils.isTvBox(this))) {
            batteryReceiver = new BatteryReceiver(this, cardView, 3);
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        } else {
            cardView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses only when playback was requested, leaving an already paused player untouched.
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (player != null) {
                // Requests playback whenever the screen returns to the foreground, even if the
                // viewer had paused before leaving.
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        try {
            if (player != null) {
                // onRestart runs between onStop and onResume, so playback is requested here and
                // again in onResume.
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            if (player != null && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Save to history
            if (player != null) {
                // The position must be read before release below; it is stored in milliseconds as
                // a string under stream id and title, and read back by getSeekPosition in
                // onCreate.
                watchHistory.addToSeek(String.valueOf(player.getCurrentPosition()), streamId, movieName);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }

        try {
            if (player != null) {
                // After release the player cannot be used again, so this is the last player call
                // in the activity.
                player.setPlayWhenReady(false);
                player.stop();
                player.release();
            }

            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_HOME)) {
                AppUtils.openHome(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (player != null) {
                    // All three play/pause codes toggle the current state, so MEDIA_PLAY pauses a
                    // playing stream and MEDIA_PAUSE resumes a paused one; the key is consumed
                    // even when there is no player.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                seekBy(-10000); // ၁၀ စက္ကန့် နောက်သို့ပြန်
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                seekBy(10000); // ၁၀ စက္ကန့် ရှေ့ထွက်
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                if (player != null && player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    player.getPlaybackState();
                }
                return true;
            }
        }
        // Keys not matched above fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener exists when
     * onCreate attaches it to the resize button; the three instances differ only in the integer
     * passed with the activity.
     */
    public final PlayerMovieResizeListener resizeClickListener = new PlayerMovieResizeListener(
            PlayerMovieActivity.this, 0);
    public final PlayerMovieResizeListener controlsClickListener = new PlayerMovieResizeListener(
            PlayerMovieActivity.this, 1);
    public final PlayerMovieResizeListener extraClickListener = new PlayerMovieResizeListener(
            PlayerMovieActivity.this, 2);

    /**
     * Clamps the target between 0 and the duration: at 5000 ms an offset of -10000 gives max(0,
     * min(-5000, duration)) = 0, and at 95000 ms of a 100000 ms movie +10000 gives 100000; any
     * exception is printed and the seek is skipped.
     */
    public final void seekBy(long offsetMs) {
        try {
            if (player != null) {
                long duration = player.getDuration() ;
                long currentPosition = player.getCurrentPosition() ;
                long newPosition = Math.max(0, Math.min(currentPosition + offsetMs, duration));
                player.seekTo(newPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With useBandwidthMeter false the transfer listener is null, so loads through the returned
     * factory do not feed the bandwidth estimate; startPlayback uses this for DASH and
     * SmoothStreaming manifests.
     */
    public final DefaultDataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? sourceInfo : null;

        DefaultHttpDataSource.Factory factoryBuilder = new DefaultHttpDataSource.Factory();

        // An empty stored user agent falls back to one built from the app name.
        factoryBuilder.setUserAgent(userData.getUserAgent().isEmpty() ? Util.getUserAgent(this, getString(R.string.app_name)) : userData.getUserAgent());
        factoryBuilder.setTransferListener(bandwidthMeter);
        // Redirects may switch between HTTP and HTTPS, and a 302 redirect keeps POST as the
        // request method.
        factoryBuilder.setAllowCrossProtocolRedirects(true);
        factoryBuilder.setKeepPostFor302Redirects(true);

        return new DefaultDataSource.Factory(this, factoryBuilder).setTransferListener(bandwidthMeter);
    }

    @SuppressLint("UnsafeOptInUsageError")
    public final void startPlayback(int resume) {
        // When offline, a toast is shown; when online but logged out, nothing happens and the
        // player keeps no media.
        if (NetworkUtil.isConnected(this)) {
            if (userData.isLoggedIn()) {
                titleView.setText(movieName);
                // Trace: server URL S, user u, password p, stream 42 and container mkv give S +
                // "movie/u/p/42.mkv", so S must end with a slash for a valid path.
                String fileUrl = userData.getServerURL() +"movie/"+ userData.getUserName() +"/"+ userData.getPassword() +"/"+ streamId +"."+ containerExtension;

                Uri uri = Uri.parse(fileUrl);
                // inferContentType returns Media3 content-type constants 0 to 4 for DASH,
                // SmoothStreaming, HLS, RTSP and other; for example, a path ending in .m3u8 gives
                // 2, and .mp4 or .mkv gives 4.
                int type = Util.inferContentType(uri);
                BaseMediaSource mediaSource;

                switch (type) {
                    case 0: // DASH
                        // Media chunks load through the metered dataSourceFactory, while the
                        // manifest uses a new unmetered factory.
                        mediaSource = new DashMediaSource.Factory(
                                new DefaultDashChunkSource.Factory(dataSourceFactory)
                                , buildDataSourceFactory(false))
                                .createMediaSource(MediaItem.fromUri(uri));
                        break;
                    case 1: // SmoothStreaming
                        mediaSource = new SsMediaSource.Factory(
                                new DefaultSsChunkSource.Factory(dataSourceFactory)
                                , buildDataSourceFactory(false))
                                .createMediaSource(MediaItem.fromUri((uri)));
                        break;
                    case 2: // HLS
                        mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(uri));
                        break;
                    case 3: // RTSP
                        // The RTSP factory sets up its own transport and takes neither data source
                        // factory.
                        mediaSource = new RtspMediaSource.Factory().createMediaSource(MediaItem.fromUri(uri));
                        break;
                    case 4: { // progressive
                        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                        DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
                        // A minimum retry count of 0 is used for failed loads, and the
                        // continue-loading check interval of 1048576 bytes is 1 MiB.
                        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy(0);
                        MediaItem mediaItem = MediaItem.fromUri(uri);
                        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                                .setDrmSessionManagerProvider(drmProvider).setLoadErrorHandlingPolicy(loadErrorPolicy)
                                .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(mediaItem);
                        break;
                    }
                    default:
                        // Any other value throws out of startPlayback and, during onCreate, out of
                        // onCreate itself.
                        throw new IllegalStateException(ViewUtils.concat("Unsupported type: ", type));
                }
                player.setMediaSource(mediaSource);
                // Seeking before prepare sets where loading begins, so a saved position resumes
                // without first buffering from 0.
                player.seekTo(resume);
                player.prepare();
                player.setPlayWhenReady(true);
                // save to history
                try {
                    // The history entry goes under "recent_movie" with a cap from the movie_limit
                    // preference, defaulting to 20; a failure is only printed, so playback
                    // continues.
                    watchHistory.addItem("recent_movie", streamId, movieName, streamIcon, streamRating, ((SharedPreferences) userData.sharedPreferences).getInt("movie_limit", 20));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it is created once per process and shared by every instance; the static block
     * sets ACCEPT_ORIGINAL_SERVER, which keeps only cookies whose domain matches the server that
     * sent them.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public final int setLayoutResourceId() {
        // Layout id given to the base class; onCreate expects ids such as pb_player,
        // nSoftsPlayerView, exo_resize and iv_battery_info.
        return R.layout.activity_player_movie;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
