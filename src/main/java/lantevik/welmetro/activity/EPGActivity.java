/*
 * Drives a category's EPG screen. onCreate binds the channel list, the programme list and one
 * preview ExoPlayer, then starts LoadTask to fill arrayList. showEpg turns a channel index into a
 * live address and points the shared player at it. It then sends a get_short_epg request for that
 * channel, and showEpgList turns the answer into list rows. The player exists from onCreate until
 * onDestroy releases it, so showEpg is only valid between those two calls.
 */
package lantevik.welmetro.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.ApiTask;
import app.callbacks.LoadTask;
import app.callbacks.PlayerEventListener;
import app.welmetro.ui.StreamDataManager;

import channel.ChannelAdapter;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import handlers.BackClickListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import model.Channel;
import models.EpgEvent;

import prefs.PrefsManager;

import ui.ViewUtils;

import utils.AppUtils;

/**
 * The EPG of one live category ("cat_id", "cat_name"): its channels beside a preview player and
 * the picked channel's programmes, from the provider's short EPG.
 */
public class EPGActivity extends AppCompatActivity {

    /** Reads the stored live streams (LoadTask). */
    public StreamDataManager dbHelper;
    public PrefsManager prefs;
    public String categoryId;
    /** The category's channels, filled by LoadTask. */
    public ArrayList arrayList;
    public ChannelAdapter adapter;
    public RecyclerView rv;
    public ExoPlayer exoPlayer;
    public ListView epgList;
    public ProgressBar epgProgress;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_epg;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null AppConfig.liveFlag counts as false here, because Boolean.TRUE.equals never
        // unboxes it.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(22, this));
        // On a TV box the back arrow is hidden, but its click listener stays set.
        if (AppUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_page_title)).setText(getIntent().getStringExtra("cat_name"));
        // Null when the intent carries no cat_id extra.
        categoryId = getIntent().getStringExtra("cat_id");
        prefs = new PrefsManager(this);
        dbHelper = new StreamDataManager(this, 4);
        arrayList = new ArrayList<>();
        epgList = findViewById(R.id.lv_epg);
        epgProgress = findViewById(R.id.pb_epg);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ViewUtils.setupRecyclerView(rv);

        // One player serves every channel picked, and showEpg swaps its media item instead of
        // building another.
        exoPlayer = new ExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.player_view);
        playerView.setPlayer(exoPlayer);
        exoPlayer.addListener(new PlayerEventListener(this, playerView));

        // Started last, once arrayList, rv and the player all exist.
        new LoadTask(this).execute();
    }

    /**
     * The channel at position plays in the preview, built like the live player's URL, and its
     * programmes are asked for (ApiTask mode 1, answered in showEpgList).
     */
    public final void showEpg(int position) {
        // position must index into arrayList, or get throws.
        Channel channel = (Channel) arrayList.get(position);
        // Any live_format other than 1, including the unset default 0, gives ".m3u8".
        String format = ((SharedPreferences) prefs.sharedPreferences).getInt("live_format", 0) == 1 ? ".ts" : ".m3u8";
        // The stored server URL is joined as is, so it must end with its own slash. For example,
        // server S, short URLs off, user U, password P and stream 42 give S + "live/U/P/42.m3u8".
        String url = (Boolean.TRUE.equals(prefs.isShortLiveUrl()) ? prefs.getServerURL() : prefs.getServerURL() + "live/")
                + prefs.getUserName() + "/" + prefs.getPassword() + "/" + channel.streamId + format;
        // Replacing the media item drops the previous channel, and prepare plus play-when-ready
        // start the new one.
        exoPlayer.setMediaItem(MediaItem.fromUri(url));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);

        new ApiTask(this, new ScreenCallbacks(23, this), StreamDataManager.buildActionRequest("get_short_epg", "stream_id",
                channel.streamId, prefs.getUserName(), prefs.getPassword())).execute();
    }

    /** The programme titles, decoded, or a note that there are none ("1" is success). */
    public final void showEpgList(String status, ArrayList events) {
        // The spinner hides on every answer, whether it succeeded or failed.
        epgProgress.setVisibility(View.GONE);
        ArrayList<String> titles = new ArrayList<>();
        // status must not be null, since equals is called on it.
        if (status.equals("1")) {
            for (Object event : events) {
                // The provider sends the titles in Base64.
                titles.add(new String(Base64.decode(((EpgEvent) event).title, Base64.DEFAULT), StandardCharsets.UTF_8));
            }
        }
        // Empty after a failed status, or after success with no events, so the list always shows
        // at least one row.
        if (titles.isEmpty()) {
            titles.add(getString(R.string.s3_no_epg));
        }
        // Each answer builds a fresh adapter, which replaces the previous channel's rows.
        epgList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public final void onPause() {
        // Nothing here resumes playback, so the preview stays paused until the next showEpg.
        exoPlayer.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // After release the player must not be used again.
        exoPlayer.release();
        super.onDestroy();
    }
}
