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

import androidx.lifecycle.a1_2;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import c0.f_2;

import c2.q_2;

import com.sb.koga.iptvplayer.R;

import d1.o0_2;

import d2.g_2;
import d2.h_2;

import eg.AppConfig;

import g1.b0_2;

import g9.BackCallback;

import h2.l_2;

import hg.Channel;

import i1.m_2;
import i1.o_2;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Objects;

import k1.k1_2;
import k1.p_2;
import k1.r_2;

import kg.DatabaseHelper;

import lg.BrightnessListener;

import m6.BatteryReceiver;

import m9.PrefsManager;

import lantevik.welmetro.util.player.CustomPlayerView;

import p1.i_2;

import rf.AppUtils;

import t6.NetworkUtil;

import app.callbacks.PlayerEventHandler;
import app.callbacks.PlayerLiveClickListener;
import app.callbacks.PlayerResizeClickListener;

import z1.i0_2;

public class PlayerLiveActivity extends AppCompatActivity {

    public static final CookieManager COOKIE_MANAGER = new CookieManager();

    static {
        // Accepts cookies only from the server that sent them.
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public PrefsManager settings, backHandler;
    public DatabaseHelper historyStore;

    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView resetButton, playButton, favButton;

    public g_2 httpClient;
    public m_2 dataSourceFactory;
    public CustomPlayerView playerView;
    public k1_2 player;
    public BatteryReceiver batteryReceiver;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A null liveFlag leaves the orientation unset.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            // set activity orientation typically either ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        a1_2.e(this);
        a1_2.f(this);
        a1_2.C(this);

        settings = new PrefsManager(this);
        historyStore = new DatabaseHelper(this );
        backHandler = new PrefsManager(12, this, new BackCallback(14, this));

        titleView = findViewById(R.id.tv_player_title);
        progressBar = findViewById(R.id.pb_player);
        resetButton = findViewById(R.id.iv_reset);
        playButton = findViewById(R.id.iv_play);
        favButton = findViewById(R.id.iv_player_fav);

        httpClient = new d2.f_2(this).a();

        // Needs httpClient from the line above, since passing true puts that client into the
        // factory.
        dataSourceFactory = createPlayerFactory(true);

        // Installs the shared cookie store process-wide, so every instance reuses one manager and
        // keeps its cookies.
        if (CookieHandler.getDefault() != COOKIE_MANAGER) {
            CookieHandler.setDefault(COOKIE_MANAGER);
        }

        // configure the player builder, then build the player
        d1.g_2 attributes = new d1.g_2(3, 0, 1, 1, 0);
        r_2 playerBuilder = new r_2(this);
        q_2 selector = new q_2(this);
        // Each builder assignment is guarded by a check that u is still false; u is set to true
        // only right before the player is built from it.
        v6.f_2.f(!playerBuilder.u);
        playerBuilder.e = new p_2(0, selector);
        v6.f_2.f(!playerBuilder.u);
        playerBuilder.j = attributes;
        playerBuilder.k = true;
        v6.f_2.f(!playerBuilder.u);
        playerBuilder.u = true;
        player = new k1_2(playerBuilder);

        playerView = findViewById(R.id.nSoftsPlayerView);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(true);
        playerView.setBrightnessControl(new BrightnessListener(this));

        // The views, the player and settings used by playCurrentChannel are all assigned above;
        // the event handler and aspectRatioLayout are attached only afterwards.
        playCurrentChannel();

        player.u(new PlayerEventHandler(this, 2));

        resetButton.setOnClickListener(new PlayerLiveClickListener(this, 0));
        aspectRatioLayout = findViewById(R.id.ll_aspect_ratio);

        // aspectRatioListener is a field initializer, so it already exists when onCreate runs.
        aspectRatioLayout.setOnClickListener(aspectRatioListener);
        findViewById(R.id.iv_back_player).setOnClickListener(new PlayerLiveClickListener(this, 1));
        playButton.setOnClickListener(new PlayerLiveClickListener(this, 2));
        favButton.setOnClickListener(new PlayerLiveClickListener(this, 3));

        // Playlist logins get no favourite button; playCurrentChannel also updates the icon only
        // for "one_ui" and "stream".
        if (settings.getLoginType().equals("playlist")) {
            favButton.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.ll_multiple_screen).setOnClickListener(new PlayerLiveClickListener(this, 4));
        findViewById(R.id.iv_previous).setOnClickListener(new PlayerLiveClickListener(this, 5));
        findViewById(R.id.iv_next).setOnClickListener(new PlayerLiveClickListener(this, 6));

        ImageView batteryView = findViewById(R.id.iv_battery_info);
        // A null result counts as hidden here, since only FALSE registers the receiver.
        if (Boolean.FALSE.equals(AppUtils.isBatteryInfoHidden(this))) {
            batteryReceiver = new BatteryReceiver(this, batteryView, 2);
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        } else {
            batteryView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {
        // While backHandler is enabled, it gets the back press instead of the default.
        if (backHandler.isEnabled()) {
            backHandler.handleBackPressed();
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
            if (player != null) {
                player.k(false);
                player.f0();
                player.b0();
            }
            // Non-null only when onCreate registered it, so unregistering matches registering.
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
            if (player != null && player.r()) {
                player.k(false);
                player.t();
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
                player.k(true);
                player.t();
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
                player.k(true);
                player.t();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (player != null && player.r()) {
                player.k(false);
                player.t();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playCurrentChannel() {
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<Channel> items = AppConfig.channels;
        // && binds tighter than ||, so this returns when the list is empty, or when not logged in
        // and the login type is not "playlist"; playlist mode plays without a login.
        if (items.isEmpty() || !settings.isLogged() && !settings.getLoginType().equals("playlist")) {
            return;
        }

        // Set only after a channel starts; an early return above leaves the channel list without a
        // listener.
        findViewById(R.id.ll_channels_list).setOnClickListener(new PlayerLiveClickListener(this, 7));

        if (resetButton.getVisibility() == View.VISIBLE) {
            resetButton.setVisibility(View.GONE);
        }

        // liveIndex is not range-checked here; it must already lie in 0..size-1, which nextChannel
        // and previousChannel keep by wrapping.
        titleView.setText(items.get(AppConfig.liveIndex).name);

        if (settings.getLoginType().equals("one_ui") || settings.getLoginType().equals("stream")) {
            // A null result from containsItem shows the border icon.
            favButton.setImageResource(Boolean.TRUE.equals(historyStore.containsItem("fav_live", items.get(AppConfig.liveIndex).streamId)) ?
                    R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        }

        // ".m3u8" is the default; "live_format" equal to 1 switches to ".ts". In playlist mode the
        // stream id is the whole URL and no extension is added.
        String url, resume = ".m3u8";
        if (settings.getLoginType().equals("playlist")) {
            url = items.get(AppConfig.liveIndex).streamId;
        } else {
            if (((SharedPreferences) settings.sharedPreferences).getInt("live_format", 0) == 1) {
                resume = ".ts";
            }
            // The server URL gets no separator added, so it must end with "/". With user "u",
            // password "p", stream id "42" and short URLs off, this gives server +
            // "live/u/p/42.m3u8".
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
        final int type = b0_2.K(uri);
        // pick the media source by stream type
        final z1.a_2 mediaSource = switch (type) {
            // For Smooth Streaming and DASH the second factory is built without the HTTP client
            // and fetches the manifest; chunks go through dataSourceFactory.
            case 1 -> new SsMediaSource.Factory(new q1.c_2(dataSourceFactory), createPlayerFactory(false))
                    .a(o0_2.a(uri));
            case 0 -> new DashMediaSource.Factory(new n1.l_2(dataSourceFactory), createPlayerFactory(false))
                    .a(o0_2.a(uri));
            case 2 -> new HlsMediaSource.Factory(dataSourceFactory).a(o0_2.a(uri));
            case 3 -> new RtspMediaSource.Factory().a(o0_2.a(uri));
            case 4 -> {
                f_2 extractorsFactory = new f_2(14, new l_2());
                i_2 drmProvider = new i_2(0);
                h_2 loadErrorPolicy = new h_2(0, 0);
                o0_2 mediaItem = o0_2.a(uri);
                // Throws NullPointerException if the media item has no A, before the source is
                // built.
                Objects.requireNonNull(mediaItem.A);
                // 1048576 is 1024 × 1024.
                yield new i0_2(mediaItem, dataSourceFactory, extractorsFactory, drmProvider.d(mediaItem), loadErrorPolicy, 1048576);
            }
            // Any type value outside 0..4 throws, so playback stops with an exception instead of
            // guessing a source.
            default -> throw new IllegalStateException("Unsupported type: " + type);
        };

        player.c0(mediaSource);
        player.g();
        player.k(true);

        // The icon assumes playback was requested just above.
        playButton.setImageResource(R.drawable.ic_pause);
        playButton.setVisibility(View.VISIBLE);

        if (settings.getLoginType().equals("one_ui") || settings.getLoginType().equals("stream")) {
            try {
                // History is capped by "live_limit", default 20; a failure here is logged and does
                // not stop playback already started.
                historyStore.addItem("recent_live", items.get(AppConfig.liveIndex), ((SharedPreferences) settings.sharedPreferences).getInt("live_limit", 20));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final m_2 createPlayerFactory(boolean playerCache) {
        // With false, no client is passed and options.A is null too.
        final g_2 client = playerCache ? httpClient : null;
        o_2 options = new o_2();
        // An empty user agent falls back to the value from b0_2.H.
        options.B = settings.getUserAgent().isEmpty() ? b0_2.H(PlayerLiveActivity.this) : settings.getUserAgent();
        options.A = client;
        options.E = true;
        options.F = true;
        return new m_2(PlayerLiveActivity.this, client, options);
    }

    public final void nextChannel() {
        final ArrayList<Channel> items = AppConfig.channels;
        // An empty list returns silently; when offline the index stays unchanged.
        if (items.isEmpty()) {
            return;
        }

        if (NetworkUtil.isConnected(this)) {
            // Wraps to the first channel: with 5 channels, index 4 becomes 0.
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
            // Wraps to the last channel: with 5 channels, index 0 becomes 4.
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
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back goes through onBackPressed so backHandler can take it first.
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (player != null) {
                    // Passes true only when r() is false; the icon then reads r() again after the
                    // change.
                    player.k(Boolean.FALSE == player.r());
                    playButton.setImageResource(Boolean.TRUE == player.r() ?
                            R.drawable.ic_pause : R.drawable.ic_play);
                }
                // Media keys are consumed even when there is no player.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) { // change next and previous
                nextChannel();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                previousChannel();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                if (player != null && player.r()) {
                    player.k(false);
                    player.t();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------- Aspect Ration and Change Screen ------------------- //

    public int currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    public LinearLayout aspectRatioLayout;
    public final PlayerResizeClickListener aspectRatioListener = new PlayerResizeClickListener(this, 0);
    public final PlayerResizeClickListener touchListener = new PlayerResizeClickListener(this, 1);
    public final PlayerResizeClickListener screenListener = new PlayerResizeClickListener(this, 2);
}
