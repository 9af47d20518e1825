/*
 * Plays a series' episodes one after another from the shared AppConfig episode list and position.
 * It takes its player, data sources, media sources, key handling and teardown from
 * PlayerSingleURLActivity's static helpers. startPlayer turns the current position into a stream
 * URL and starts it where DatabaseHelper says the viewer stopped. loadEpisodes and previousEpisode
 * save the outgoing episode first and then move the shared position, so the last episode played
 * stays in AppConfig.episodePosition after the screen closes. PlayerEventHandler works on this
 * activity's public fields, such as errorCount, and calls startPlayer again to retry.
 */
package lantevik.welmetro.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.PlayerEventHandler;
import app.items.VodItem;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import database.DatabaseHelper;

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
 * Plays the episodes of AppConfig.episodeList from AppConfig.episodePosition from the stored
 * account's server, each from its saved watch position; previous and next switch episodes, and
 * with the episode autoplay setting the next one follows when one ends.
 */
public class PlayerEpisodesActivity extends AppCompatActivity {

    /**
     * One manager per player class, installed in onCreate as the process-wide default
     * CookieHandler that HttpURLConnection-based loads consult, so cookies a stream server sets
     * are sent back on its later requests and redirects.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public DefaultDataSource.Factory dataSourceFactory;
    public DefaultBandwidthMeter bandwidthMeter;
    public ExoPlayer player;
    public CustomPlayerView playerView;
    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView resizeButton;
    /** The stored account and settings ("is_autoplay_epg" is read by PlayerEventHandler). */
    public PrefsManager sharedPref;
    public DatabaseHelper watchHistory;
    public BatteryReceiver batteryReceiver;
    /** The retry counter of PlayerEventHandler. */
    public int errorCount = 0;
    /**
     * The mode the resize button last applied; the click handler below derives the next mode from
     * it.
     */
    public int resizeMode = CustomPlayerView.defaultMode;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_player_episodes;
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

        watchHistory = new DatabaseHelper(this);
        sharedPref = new PrefsManager(this);
        progressBar = findViewById(R.id.pb_player);
        titleView = findViewById(R.id.tv_player_title);

        // One meter is handed to both the HTTP factory and the outer factory that
        // buildDataSourceFactory builds.
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        dataSourceFactory = PlayerSingleURLActivity.buildDataSourceFactory(this, sharedPref, bandwidthMeter);
        // Replaced only when another manager, such as PlayerSingleURLActivity's, is the default;
        // from then on this screen's cookies apply to every load in the process.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        player = PlayerSingleURLActivity.buildPlayer(this);
        playerView = findViewById(R.id.nSoftsPlayerView);
        PlayerSingleURLActivity.setUpPlayerView(this, playerView, player);

        startPlayer();
        player.addListener(new PlayerEventHandler(this, 1));

        // Each press moves on from fit to full screen, zoom and back to fit, as the other players.
        resizeButton = findViewById(R.id.exo_resize);
        resizeButton.setOnClickListener(v -> {
            // Any mode other than 0 or 3 goes to 0. So a default mode outside the cycle, like 4,
            // starts over at fit: 4 → 0 → 3 → 4.
            resizeMode = resizeMode == 0 ? 3 : resizeMode == 3 ? 4 : 0;
            playerView.setResizeMode(resizeMode);
            AppUtils.showLabel(playerView, resizeMode == 3 ? "Full Screen" : resizeMode == 4 ? "Zoom" : "Fit");
        });
        findViewById(R.id.iv_back_player).setOnClickListener(new BackClickListener(15, this));
        // The layout's own buttons switch episodes, because setUpPlayerView hides the controller's
        // next and previous buttons.
        findViewById(R.id.iv_previous).setOnClickListener(v -> previousEpisode());
        findViewById(R.id.iv_next).setOnClickListener(v -> loadEpisodes());

        // Null on a TV box; releasePlayer then skips the unregister.
        batteryReceiver = PlayerSingleURLActivity.watchBattery(this, 1);
    }

    /**
     * Plays the episode at AppConfig.episodePosition from its saved position:
     * server + "series/" + user + "/" + password + "/" + id + "." + container. PlayerEventHandler
     * calls it again to retry after an error.
     */
    public final void startPlayer() {
        // Without a network only the toast shows, and the player keeps whatever it had; nothing
        // here schedules another try.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty list or a signed-out account leaves the player idle with no message.
        if (AppConfig.episodeList.isEmpty() || !sharedPref.isLoggedIn()) {
            return;
        }
        VodItem episode = AppConfig.episodeList.get(AppConfig.episodePosition);
        titleView.setText(episode.title);
        String url = sharedPref.getServerURL() + "series/" + sharedPref.getUserName() + "/"
                + sharedPref.getPassword() + "/" + episode.id + "." + episode.container;
        // The container becomes the extension, and buildMediaSource picks the source type from it:
        // "mkv" goes to progressive, while "m3u8" would go to HLS.
        player.setMediaSource(PlayerSingleURLActivity.buildMediaSource(this, Uri.parse(url), dataSourceFactory, sharedPref));
        // Seeking before prepare makes the new source begin at the remembered position instead of
        // at zero. The history is keyed by both id and title.
        player.seekTo(watchHistory.getSeekPosition(episode.id, episode.title));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Plays the next episode, if there is one; the end of an episode comes here through
     * DeferredTask when episode autoplay is on.
     */
    public final void loadEpisodes() {
        // Example: with 5 episodes, position 4 is the last, and 4 < 4 fails, so nothing happens.
        // An empty list gives 0 < -1 and also does nothing.
        if (AppConfig.episodePosition < AppConfig.episodeList.size() - 1) {
            // Saved before the increment, so the position is stored for the episode being left,
            // not the one coming.
            savePosition();
            AppConfig.episodePosition++;
            startPlayer();
        }
    }

    /**
     * Plays the previous episode, if there is one.
     */
    public final void previousEpisode() {
        // At the first episode, position 0, a press does nothing.
        if (AppConfig.episodePosition > 0) {
            savePosition();
            AppConfig.episodePosition--;
            startPlayer();
        }
    }

    /**
     * Stores where the playing episode stands; a finished one forgets its position, as a finished
     * movie does.
     */
    public final void savePosition() {
        // Guards the get below, which reads the shared position.
        if (AppConfig.episodeList.isEmpty()) {
            return;
        }
        VodItem episode = AppConfig.episodeList.get(AppConfig.episodePosition);
        try {
            // An episode that played to its end loses its record, so it starts from the beginning
            // next time. Otherwise the current position in milliseconds is stored as a string.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                watchHistory.removePosition(episode.id, episode.title);
            } else {
                watchHistory.addToSeek(String.valueOf(player.getCurrentPosition()), episode.id, episode.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (player != null) {
            // Playback resumes on every return to the foreground, whatever its state was before
            // the pause.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Runs before releasePlayer below, while the player can still report its state and
            // position.
            savePosition();
        }
        PlayerSingleURLActivity.releasePlayer(this, player, batteryReceiver);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Next and previous are taken here first, because the shared handler returns false for
        // them.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            loadEpisodes();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            previousEpisode();
            return true;
        }
        // Keys the shared handler does not take fall through to the default handling.
        return PlayerSingleURLActivity.handleMediaKey(this, player, keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
