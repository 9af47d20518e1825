/*
 * Plays live channels from the shared list AppConfig.channels, at the shared position
 * AppConfig.liveIndex, in a Media3 ExoPlayer. onCreate builds the bandwidth meter, the data source
 * factory and the player, wires the player view and buttons, then calls playCurrentChannel.
 * playCurrentChannel builds the stream URL, picks a media source by the URL's inferred content
 * type and starts playback. nextChannel and previousChannel move liveIndex with wrap-around and
 * replay. Lifecycle and media-key handlers toggle playWhenReady, and onDestroy releases the player
 * and the battery receiver.
 */
package lantevik.welmetro.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;


import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.sb.koga.iptvplayer.R;

import androidx.media3.common.MediaItem;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

import config.AppConfig;

import androidx.media3.common.util.Util;

import callback.BackCallback;

import androidx.media3.extractor.DefaultExtractorsFactory;

import model.Channel;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Objects;

import androidx.media3.exoplayer.ExoPlayer;

import database.DatabaseHelper;

import brightness.BrightnessHandler;

import receiver.BatteryReceiver;

import prefs.PrefsManager;

import lantevik.welmetro.util.player.CustomPlayerView;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;

import utils.AppUtils;

import network.NetworkUtil;

import app.callbacks.PlayerEventHandler;
import app.callbacks.PlayerLiveClickListener;
import app.callbacks.PlayerResizeClickListener;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class PlayerLiveActivity extends AppCompatActivity {

    /**
     * Static and shared by every instance of the activity. The static block lets it accept cookies
     * only from the original server. onCreate installs it as the process-wide default
     * CookieHandler, so HttpURLConnection-based loads from DefaultHttpDataSource keep session
     * cookies between requests.
     */
    public static final CookieManager COOKIE_MANAGER = new CookieManager();

    static {
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * settings supplies the login type, server URL, credentials, user agent and player
     * preferences. backHandler is consulted by onBackPressed: while it reports open, back
     * dismisses it instead of leaving.
     */
    public PrefsManager settings; public dialogs.PrefsManager backHandler;
    public DatabaseHelper historyStore;

    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView resetButton, playButton, favButton;

    /**
     * Passed as transfer listener only through createPlayerFactory(true). So it must be built
     * before that call in onCreate, or the listener would be null.
     */
    public DefaultBandwidthMeter httpClient;
    public DefaultDataSource.Factory dataSourceFactory;
    public CustomPlayerView playerView;
    public ExoPlayer player;
    public BatteryReceiver batteryReceiver;
    public int currentIndex = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Boolean.TRUE.equals treats a null flag as false, so the orientation stays unlocked
        // unless liveFlag is set.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            // set activity orientation typically either ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.hideSystemBars(this);

        settings = new PrefsManager(this);
        historyStore = new DatabaseHelper(this );
        // The arguments 12 and 14 select behaviour inside these classes and are passed as they
        // stand.
        backHandler = new dialogs.PrefsManager(12, this, new BackCallback(14, this));

        titleView = findViewById(R.id.tv_player_title);
        progressBar = findViewById(R.id.pb_player);
        resetButton = findViewById(R.id.iv_reset);
        playButton = findViewById(R.id.iv_play);
        favButton = findViewById(R.id.iv_player_fav);

        httpClient = new DefaultBandwidthMeter.Builder(this).build();

        // Needs settings and httpClient already set, since createPlayerFactory reads the user
        // agent from settings and attaches httpClient. The same factory is reused by every later
        // playCurrentChannel call.
        dataSourceFactory = createPlayerFactory(true);

        // The identity check avoids replacing the default again when another instance already
        // installed this manager. It runs before the first load so the first request already has a
        // cookie store.
        if (CookieHandler.getDefault() != COOKIE_MANAGER) {
            CookieHandler.setDefault(COOKIE_MANAGER);
        }

        // configure the player builder, then build the player
        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setFlags(0)
                .setUsage(C.USAGE_MEDIA).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
                .setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO).build();
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        DefaultTrackSelector selector = new DefaultTrackSelector(this);
        // Each builder setter first checks that the builder has not built a player yet; build()
        // marks it built right before it builds the player.
        playerBuilder.setTrackSelector(selector);
        playerBuilder.setAudioAttributes(attributes, true);
        player = playerBuilder.build();

        // The view must receive the player before playCurrentChannel prepares it, so the first
        // frames render into this surface.
        playerView = findViewById(R.id.nSoftsPlayerView);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(true);
        playerView.setBrightnessControl(new BrightnessHandler(this));

        // Called after player, views and settings exist, because it reads all of them. The event
        // listener below is attached after the first prepare call.
        playCurrentChannel();

        player.addListener(new PlayerEventHandler(this, 2));

        // The second argument of PlayerLiveClickListener selects which action the shared listener
        // class runs. Values 0 to 6 are wired here and 7 in playCurrentChannel.
        resetButton.setOnClickListener(new PlayerLiveClickListener(this, 0));
        aspectRatioLayout = findViewById(R.id.ll_aspect_ratio);

        // aspectRatioListener is a field initializer, so it already exists when onCreate runs;
        // only the layout had to be looked up first.
        aspectRatioLayout.setOnClickListener(aspectRatioListener);
        findViewById(R.id.iv_back_player).setOnClickListener(new PlayerLiveClickListener(this, 1));
        playButton.setOnClickListener(new PlayerLiveClickListener(this, 2));
        favButton.setOnClickListener(new PlayerLiveClickListener(this, 3));

        // Playlist logins have no favourites store. playCurrentChannel likewise updates the
        // favourite icon only for one_ui and stream logins.
        if (settings.getLoginType().equals("playlist")) {
            favButton.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.ll_multiple_screen).setOnClickListener(new PlayerLiveClickListener(this, 4));
        findViewById(R.id.iv_previous).setOnClickListener(new PlayerLiveClickListener(this, 5));
        findViewById(R.id.iv_next).setOnClickListener(new PlayerLiveClickListener(this, 6));

        ImageView batteryView = findViewById(R.id.iv_battery_info);
        // The receiver is registered only off TV boxes. onDestroy unregisters it only when
        // non-null, which matches this branch.
        if (Boolean.FALSE.equals(AppUtils.isTvBox(this))) {
            batteryReceiver = new BatteryReceiver(this, batteryView, 2);
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        } else {
            batteryView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {
        if (backHandler.isOpen()) {
            backHandler.dismissDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_player_live;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Pauses, stops, then releases the player; any exception is printed rather than thrown
            // out of onDestroy.
            if (player != null) {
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
    public final void onStop() {
        super.onStop();
        try {
            // Pauses only if playback was requested. onPause does the same, so whichever runs
            // first wins and the second is a no-op.
            if (player != null && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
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
                // After a restart both onRestart and onResume set playWhenReady to true; setting
                // it twice has no further effect.
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (player != null) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (player != null && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playCurrentChannel() {
        // Offline, only a toast is shown and the current source keeps playing.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<Channel> items = AppConfig.channels;
        // && binds tighter than ||, so this returns when the list is empty, or when the user is
        // not logged in and the login type is not "playlist". Example: logged out with type
        // "playlist" still plays.
        if (items.isEmpty() || !settings.isLoggedIn() && !settings.getLoginType().equals("playlist")) {
            return;
        }

        findViewById(R.id.ll_channels_list).setOnClickListener(new PlayerLiveClickListener(this, 7));

        if (resetButton.getVisibility() == View.VISIBLE) {
            resetButton.setVisibility(View.GONE);
        }

        // Expects liveIndex to lie within the list. get throws IndexOutOfBoundsException
        // otherwise, since no bound is checked here.
        titleView.setText(items.get(AppConfig.liveIndex).name);

        if (settings.getLoginType().equals("one_ui") || settings.getLoginType().equals("stream")) {
            favButton.setImageResource(Boolean.TRUE.equals(historyStore.containsItem("fav_live", items.get(AppConfig.liveIndex).streamId)) ?
                    R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        }

        // The extension defaults to ".m3u8". A stored live_format of 1 switches it to ".ts", which
        // changes the content type inferred below.
        String url, resume = ".m3u8";
        if (settings.getLoginType().equals("playlist")) {
            url = items.get(AppConfig.liveIndex).streamId;
        } else {
            if (((SharedPreferences) settings.sharedPreferences).getInt("live_format", 0) == 1) {
                resume = ".ts";
            }
            // With short URLs off this yields serverURL + "live/" + userName + "/" + password +
            // "/" + streamId + extension. No slash is added after serverURL, so it must already
            // end with one.
            url = (
                    (Boolean.TRUE.equals(settings.isShortLiveUrl()) ? settings.getServerURL() : settings.getServerURL() + "live/") +
                            settings.getUserName() + "/" +
                            settings.getPassword() + "/"
                    ) +
                    items.get(AppConfig.liveIndex).streamId +
                    resume
            ;
        }

        final Uri uri = Uri.parse(url);
        // Util.inferContentType returns the C.CONTENT_TYPE constants: 0 DASH, 1 SmoothStreaming, 2
        // HLS, 3 RTSP, 4 other. A ".m3u8" URL lands in case 2, and a ".ts" URL in case 4.
        final int type = Util.inferContentType(uri);
        // pick the media source by stream type
        final BaseMediaSource mediaSource = switch (type) {
            // SmoothStreaming and DASH load chunks through the metered factory. Their manifests go
            // through a second factory built without the bandwidth meter.
            case 1 -> new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), createPlayerFactory(false))
                    .createMediaSource(MediaItem.fromUri(uri));
            case 0 -> new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), createPlayerFactory(false))
                    .createMediaSource(MediaItem.fromUri(uri));
            case 2 -> new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case 3 -> new RtspMediaSource.Factory().createMediaSource(MediaItem.fromUri(uri));
            case 4 -> {
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
                // A minimum loadable retry count of 0 replaces the policy's default value for this
                // progressive source.
                DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy(0);
                MediaItem mediaItem = MediaItem.fromUri(uri);
                // Throws NullPointerException if the media item has no URI, before the source is
                // built.
                Objects.requireNonNull(mediaItem.localConfiguration);
                // 1048576 bytes is 1 MiB, the amount loaded between checks on whether loading
                // should continue.
                yield new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .setDrmSessionManagerProvider(drmProvider).setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(mediaItem);
            }
            default -> throw new IllegalStateException("Unsupported type: " + type);
        };

        // Replaces any previous source, so channel switching reuses the same player. prepare
        // starts loading, and playWhenReady starts playback once enough is buffered.
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);

        // Shows pause because playback was just requested; the media-key handler flips this icon
        // later.
        playButton.setImageResource(R.drawable.ic_pause);
        playButton.setVisibility(View.VISIBLE);

        if (settings.getLoginType().equals("one_ui") || settings.getLoginType().equals("stream")) {
            try {
                // Records the channel in "recent_live", capped by the live_limit preference with a
                // default of 20. Failures are printed so history errors never stop playback.
                historyStore.addItem("recent_live", items.get(AppConfig.liveIndex), ((SharedPreferences) settings.sharedPreferences).getInt("live_limit", 20));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds an HTTP-backed data source factory. With playerCache true the bandwidth meter
     * receives transfer events, which is used for media chunks. With false, used for SS/DASH
     * manifests, nothing is metered.
     */
    public final DefaultDataSource.Factory createPlayerFactory(boolean playerCache) {
        // With false, no client is passed and the options get no transfer listener either.
        final DefaultBandwidthMeter client = playerCache ? httpClient : null;
        DefaultHttpDataSource.Factory options = new DefaultHttpDataSource.Factory();
        // An empty user agent falls back to the value from Util.getUserAgent.
        options.setUserAgent(settings.getUserAgent().isEmpty() ? Util.getUserAgent(PlayerLiveActivity.this, getString(R.string.app_name)) : settings.getUserAgent());
        options.setTransferListener(client);
        // Allows redirects that change between http and https. For 302 redirects the original POST
        // method is kept.
        options.setAllowCrossProtocolRedirects(true);
        options.setKeepPostFor302Redirects(true);
        return new DefaultDataSource.Factory(PlayerLiveActivity.this, options).setTransferListener(client);
    }

    public final void nextChannel() {
        final ArrayList<Channel> items = AppConfig.channels;
        if (items.isEmpty()) {
            return;
        }

        if (NetworkUtil.isConnected(this)) {
            // Wraps forward: with 5 channels, index 4 goes to 0, any other index goes up by one.
            if (AppConfig.liveIndex < items.size() - 1) {
                AppConfig.liveIndex++;
            } else {
                AppConfig.liveIndex = 0;
            }
            playCurrentChannel();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }

    }

    public final void previousChannel() {
        final ArrayList<Channel> items = AppConfig.channels;
        if (items.isEmpty()) {
            return;
        }

        if (NetworkUtil.isConnected(this)) {
            // Wraps backward: with 5 channels, index 0 goes to 4, any other index goes down by
            // one.
            if (AppConfig.liveIndex > 0) {
                AppConfig.liveIndex--;
            } else {
                AppConfig.liveIndex = items.size() - 1;
            }
            playCurrentChannel();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only key-down events are handled; everything else, and every unlisted key, falls through
        // to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (player != null) {
                    // Passes true only when getPlayWhenReady() is false; the icon then reads it again after the
                    // change.
                    player.setPlayWhenReady(Boolean.FALSE == player.getPlayWhenReady());
                    // Example: while playing, getPlayWhenReady is true, so false is passed, and
                    // the icon then reads false and shows play.
                    playButton.setImageResource(Boolean.TRUE == player.getPlayWhenReady() ?
                            R.drawable.ic_pause : R.drawable.ic_play);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) { // change next and previous
                nextChannel();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                previousChannel();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                // The stop key only pauses; the source stays prepared, so play keys can resume it.
                if (player != null && player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    player.getPlaybackState();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------- Aspect Ration and Change Screen ------------------- //

    public int currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    public LinearLayout aspectRatioLayout;
    /**
     * These listeners are built during construction, before onCreate, and receive this activity.
     * The final argument selects the listener's mode: 0, 1 or 2.
     */
    public final PlayerResizeClickListener aspectRatioListener = new PlayerResizeClickListener(this, 0);
    public final PlayerResizeClickListener touchListener = new PlayerResizeClickListener(this, 1);
    public final PlayerResizeClickListener screenListener = new PlayerResizeClickListener(this, 2);
}
