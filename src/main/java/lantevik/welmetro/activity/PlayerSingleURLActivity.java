/*
 * Plays one stream URL handed over in the intent. Through public static helpers, it also holds the
 * player plumbing the episode screen reuses: the ExoPlayer and its view, the HTTP data sources
 * with user agent and bandwidth meter, the media source chosen by the URL's type, the battery
 * indicator, media keys and release. onCreate builds data sources, cookie handler, player and view
 * in that order before startPlayer, which needs all of them. onDestroy hands the player and the
 * battery receiver to releasePlayer. PlayerEventHandler works on the public fields, such as
 * errorCount, and calls startPlayer to retry.
 */
package lantevik.welmetro.activity;

import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.PlayerEventHandler;
import app.callbacks.ResizeModeClickListener;

import brightness.BrightnessHandler;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import handlers.BackClickListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import lantevik.welmetro.util.player.CustomPlayerView;

import network.NetworkUtil;

import prefs.PrefsManager;

import receiver.BatteryReceiver;

import utils.AppUtils;

/**
 * Plays one stream given whole by the launching intent: "channel_url" (a trailer, a playlist
 * entry or a single stream) under the title "channel_title".
 */
public class PlayerSingleURLActivity extends AppCompatActivity {

    /**
     * Separate from PlayerEpisodesActivity's manager; whichever screen was opened last has its
     * manager as the process default.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public DefaultDataSource.Factory dataSourceFactory;
    public DefaultBandwidthMeter bandwidthMeter;
    public ExoPlayer player;
    public CustomPlayerView playerView;
    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView resizeButton;
    public PrefsManager prefs;
    public BatteryReceiver batteryReceiver;
    /** The retry counter of PlayerEventHandler. */
    public int errorCount = 0;

    public String channelTitle = "";
    public String channelUrl = "";

    /** The resize button's three modes; each hands the button on to the next. */
    public final ResizeModeClickListener fullScreenListener = new ResizeModeClickListener(this, 0);
    public final ResizeModeClickListener zoomListener = new ResizeModeClickListener(this, 1);
    public final ResizeModeClickListener fitListener = new ResizeModeClickListener(this, 2);

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_player_movie;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.hideSystemBars(this);

        // Read before startPlayer below, which plays channelUrl as given.
        channelTitle = getIntent().getStringExtra("channel_title");
        channelUrl = getIntent().getStringExtra("channel_url");

        prefs = new PrefsManager(this);
        progressBar = findViewById(R.id.pb_player);
        titleView = findViewById(R.id.tv_player_title);

        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        // The data sources carry the stored user agent and report transfers to the meter built
        // just above.
        dataSourceFactory = buildDataSourceFactory(this, prefs, bandwidthMeter);
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        player = buildPlayer(this);
        playerView = findViewById(R.id.nSoftsPlayerView);
        setUpPlayerView(this, playerView, player);

        startPlayer();
        player.addListener(new PlayerEventHandler(this, 4));

        resizeButton = findViewById(R.id.exo_resize);
        // The first press uses fullScreenListener; from there the listeners replace one another on
        // the button.
        resizeButton.setOnClickListener(fullScreenListener);
        findViewById(R.id.iv_back_player).setOnClickListener(new BackClickListener(15, this));

        batteryReceiver = watchBattery(this, 4);
    }

    /**
     * Plays channelUrl from its start; PlayerEventHandler calls it again to retry after an error.
     */
    public final void startPlayer() {
        // Without a network only the toast shows; nothing here tries again.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        titleView.setText(channelTitle);
        // No seek is made, so every start, including a retry, begins at zero. The URL's scheme and
        // extension decide the source type in buildMediaSource.
        player.setMediaSource(buildMediaSource(this, Uri.parse(channelUrl), dataSourceFactory, prefs));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only a playing player is touched; onResume below sets it playing again in every case.
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // No position is saved for a single stream, unlike the episode screen.
        releasePlayer(this, player, batteryReceiver);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the shared handler first; what it rejects goes to the default
        // handling.
        return handleMediaKey(this, player, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the battery level on the player; a TV box hides it and gets no receiver (null).
     */
    public static BatteryReceiver watchBattery(AppCompatActivity activity, int mode) {
        // Every layout that calls this must contain iv_battery_info.
        ImageView batteryView = activity.findViewById(R.id.iv_battery_info);
        // Boolean.FALSE.equals treats a null answer like a TV box: the indicator is hidden and no
        // receiver is registered.
        if (Boolean.FALSE.equals(AppUtils.isTvBox(activity))) {
            BatteryReceiver batteryReceiver = new BatteryReceiver(activity, batteryView, mode);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // level at once as well as later changes.
            activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return batteryReceiver;
        }
        batteryView.setVisibility(View.INVISIBLE);
        // Callers keep the null; releasePlayer checks for it before unregistering.
        return null;
    }

    /**
     * Stops and frees the player and stops the battery updates, as a player screen closes.
     */
    public static void releasePlayer(AppCompatActivity activity, ExoPlayer player, BatteryReceiver batteryReceiver) {
        try {
            if (player != null) {
                // Playback is halted and stopped before release frees the player's resources.
                // After release the player must not be used again.
                player.setPlayWhenReady(false);
                player.stop();
                player.release();
            }
            if (batteryReceiver != null) {
                // Android reports a leaked receiver when an activity is destroyed with one still
                // registered.
                activity.unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            // A failure is only logged, so the activity still finishes closing.
            e.printStackTrace();
        }
    }

    /**
     * The players' common keys, as PlayerMovieActivity takes them: back, home, play/pause (a
     * toggle), rewind and fast forward by 10 s, and stop. True when the key was taken.
     */
    public static boolean handleMediaKey(AppCompatActivity activity, ExoPlayer player, int keyCode, KeyEvent event) {
        // Only key-down events are handled; key-up and other actions return false to the caller.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through onBackPressed, so the activity's own back handling runs.
            activity.onBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.openHome(activity);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // A MEDIA_PLAY press on a playing stream therefore pauses it.
            player.setPlayWhenReady(!player.getPlayWhenReady());
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            long offset = keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ? -10000 : 10000;
            // Clamped to the stream: rewinding from 4 s gives -6 s and seeks to 0. Forwarding from
            // 95 s in a 100 s stream gives 105 s and seeks to 100 s.
            player.seekTo(Math.max(0, Math.min(player.getCurrentPosition() + offset, player.getDuration())));
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            player.setPlayWhenReady(false);
        } else {
            // Keys not listed return false, so the caller falls back to the default handling.
            return false;
        }
        return true;
    }

    /**
     * The player as PlayerMovieActivity builds it: movie audio attributes, handling audio focus,
     * and the default track selector.
     */
    public static ExoPlayer buildPlayer(AppCompatActivity activity) {
        // Movie content with media usage, capture by other apps allowed, automatic spatialization
        // and no extra flags.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setFlags(0)
                .setUsage(C.USAGE_MEDIA).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
                .setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO).build();
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(activity);
        playerBuilder.setTrackSelector(new DefaultTrackSelector(activity));
        // With true, the player requests audio focus itself and reacts when another app takes it.
        playerBuilder.setAudioAttributes(audioAttributes, true);
        return playerBuilder.build();
    }

    /**
     * The controller buttons and the brightness swipe of the movie player.
     */
    public static void setUpPlayerView(AppCompatActivity activity, CustomPlayerView playerView, ExoPlayer player) {
        playerView.setPlayer(player);
        playerView.setShowVrButton(true);
        playerView.setShowSubtitleButton(true);
        playerView.setShowFastForwardButton(true);
        playerView.setShowRewindButton(true);
        // Hidden here; the episode screen switches episodes with its own layout buttons instead.
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // Touching the view does not hide the controller. Auto show brings it up by itself when
        // playback starts, pauses, ends or fails.
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(true);
        // The brightness swipe goes through a BrightnessHandler bound to the given activity.
        playerView.setBrightnessControl(new BrightnessHandler(activity));
    }

    /**
     * Data sources with the stored user agent (the app's default when empty), following redirects
     * across protocols; a null meter leaves the loads unmeasured.
     */
    public static DefaultDataSource.Factory buildDataSourceFactory(AppCompatActivity activity, PrefsManager prefs,
                                                                   DefaultBandwidthMeter bandwidthMeter) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        // An empty stored agent falls back to Util.getUserAgent's string, built from the app_name
        // resource, the app's version and the Android release.
        httpFactory.setUserAgent(prefs.getUserAgent().isEmpty() ? Util.getUserAgent(activity, activity.getString(R.string.app_name)) : prefs.getUserAgent());
        httpFactory.setTransferListener(bandwidthMeter);
        // Redirects between http and https are followed, which DefaultHttpDataSource refuses by
        // default.
        httpFactory.setAllowCrossProtocolRedirects(true);
        // A POST request stays a POST across a 302 instead of turning into a GET.
        httpFactory.setKeepPostFor302Redirects(true);
        // DefaultDataSource serves file, asset and content URIs itself and passes http(s) to
        // httpFactory. The meter is set again on this outer factory.
        return new DefaultDataSource.Factory(activity, httpFactory).setTransferListener(bandwidthMeter);
    }

    /**
     * The media source for the stream's type, as in PlayerMovieActivity: DASH and Smooth
     * Streaming load their manifests unmetered, HLS, RTSP, and anything else (a file too) as
     * progressive media.
     */
    public static BaseMediaSource buildMediaSource(AppCompatActivity activity, Uri uri,
                                                   DefaultDataSource.Factory dataSourceFactory, PrefsManager prefs) {
        // Util.inferContentType returns C's content types from the URI's scheme and extension: 0
        // DASH (".mpd"), 1 Smooth Streaming (".ism"), 2 HLS (".m3u8"), 3 RTSP (the rtsp scheme).
        // Anything else, for example ".../12.mkv", takes the default branch.
        switch (Util.inferContentType(uri)) {
            case 0:
                // Segments load through the metered factory, while the manifest gets a second
                // factory with a null meter. So only segment transfers feed the bandwidth
                // estimate.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(activity, prefs, null)).createMediaSource(MediaItem.fromUri(uri));
            case 1:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(activity, prefs, null)).createMediaSource(MediaItem.fromUri(uri));
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case 3:
                // RTSP uses its own transport, not the data source factory, so the stored user
                // agent and the meter do not apply to it.
                return new RtspMediaSource.Factory().createMediaSource(MediaItem.fromUri(uri));
            default:
                // A DefaultLoadErrorHandlingPolicy with a minimum loadable retry count of 0. Every
                // 1048576 bytes (1 MiB) the source checks whether to keep loading.
                return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                        .setDrmSessionManagerProvider(new DefaultDrmSessionManagerProvider())
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(0))
                        .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(uri));
        }
    }
}
