/*
 * Plays one local file using helpers shared with PlayerSingleURLActivity: a data source factory,
 * the player, the view set-up and a media source for the parsed file address. Before prepare, the
 * player seeks to the position DatabaseHelper stores for the file-and-title pair. onDestroy writes
 * the current position back, or removes it once the film has ended. It then releases the player
 * and the battery receiver together. Media keys go to the shared handler before the default
 * handling.
 */
package lantevik.welmetro.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.PlayerEventHandler;
import app.callbacks.PlayerDownloadResizeListener;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import database.DatabaseHelper;

import handlers.BackClickListener;

import lantevik.welmetro.util.player.CustomPlayerView;

import prefs.PrefsManager;

import receiver.BatteryReceiver;

/**
 * Plays a downloaded movie from its local file ("channel_url", titled "channel_title"), resuming
 * from the saved watch position and storing it again when destroyed. Needs no network.
 */
public class PlayerDownloadActivity extends AppCompatActivity {

    public DefaultDataSource.Factory dataSourceFactory;
    public ExoPlayer player;
    public CustomPlayerView playerView;
    public ProgressBar progressBar;
    public ImageView resizeButton;
    public PrefsManager prefs;
    public DatabaseHelper watchHistory;
    public BatteryReceiver batteryReceiver;

    /**
     * The extras in onCreate replace these defaults and are null when the intent lacks them.
     */
    public String movieName = "";
    public String fileUrl = "";

    /** The resize button's three modes; each hands the button on to the next. */
    public final PlayerDownloadResizeListener fullScreenListener = new PlayerDownloadResizeListener(this, 0);
    public final PlayerDownloadResizeListener zoomListener = new PlayerDownloadResizeListener(this, 1);
    public final PlayerDownloadResizeListener fitListener = new PlayerDownloadResizeListener(this, 2);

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

        // The title and file address also form the key for the saved watch position.
        movieName = getIntent().getStringExtra("channel_title");
        fileUrl = getIntent().getStringExtra("channel_url");

        watchHistory = new DatabaseHelper(this);
        prefs = new PrefsManager(this);
        progressBar = findViewById(R.id.pb_player);
        ((TextView) findViewById(R.id.tv_player_title)).setText(movieName);

        // Built before the media source, which reads from it.
        dataSourceFactory = PlayerSingleURLActivity.buildDataSourceFactory(this, prefs, null);
        player = PlayerSingleURLActivity.buildPlayer(this);
        playerView = findViewById(R.id.nSoftsPlayerView);
        PlayerSingleURLActivity.setUpPlayerView(this, playerView, player);

        player.setMediaSource(PlayerSingleURLActivity.buildMediaSource(this, Uri.parse(fileUrl), dataSourceFactory, prefs));
        // Seeks before prepare, so loading starts at the saved spot instead of the beginning.
        player.seekTo(watchHistory.getSeekPosition(fileUrl, movieName));
        player.prepare();
        player.setPlayWhenReady(true);
        player.addListener(new PlayerEventHandler(this, 0));

        resizeButton = findViewById(R.id.exo_resize);
        // The resize cycle starts with the full-screen mode.
        resizeButton.setOnClickListener(fullScreenListener);
        findViewById(R.id.iv_back_player).setOnClickListener(new BackClickListener(15, this));

        // Kept so releasePlayer can unregister it in onDestroy.
        batteryReceiver = PlayerSingleURLActivity.watchBattery(this, 0);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses only when the player is set to play.
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (player != null) {
            // Runs after onCreate too, so playback always restarts on resume, even after the user
            // paused it.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public final void onDestroy() {
        // The position is read after super.onDestroy but before the player is released.
        super.onDestroy();
        try {
            if (player != null) {
                // A film watched to its end starts from the beginning next time.
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    watchHistory.removePosition(fileUrl, movieName);
                } else {
                    // Stored in milliseconds as text; for example, 12 min 34 s is saved as
                    // "754000".
                    watchHistory.addToSeek(String.valueOf(player.getCurrentPosition()), fileUrl, movieName);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so the release below still runs.
            e.printStackTrace();
        }
        PlayerSingleURLActivity.releasePlayer(this, player, batteryReceiver);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // super sees the key only when the shared handler returns false.
        return PlayerSingleURLActivity.handleMediaKey(this, player, keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
