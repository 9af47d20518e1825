/*
 * Runs up to four live players side by side. Small accessors map a slot number from 1 to 4 onto
 * its player, spinner, add button and volume icon. Whether the add button is visible is the shared
 * state: while it shows, the slot counts as empty. The volume, pause, resume and release loops all
 * skip empty slots, and so does playSlot's cleanup. playSlot builds a fresh player, gives it the
 * sound only if it holds audioSlot and hides the add button. Both the picker result and the
 * is_player start go through it.
 */
package lantevik.welmetro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.ThemeUtils;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.MultipleScreenClickListener;
import app.callbacks.MultipleScreenLongClickListener;
import app.callbacks.MultipleScreenPlayerListener;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import prefs.PrefsManager;

import utils.AppUtils;

/**
 * Up to four live channels at once, laid out by the stored "screen_data" choice (1 one slot, 2 two
 * side by side, 3 two over one, 4 one over two, 5 four). An empty slot's add button picks its
 * channel on the filter screen (the playlist's for a playlist login), which answers the slot's
 * request code 101 to 104 with the channel's "stream_id"; a playing slot's frame gives it the
 * sound, and a long press removes it. Opened from the live player ("is_player"), slot one starts
 * with its "stream_id".
 */
public class MultipleScreenActivity extends AppCompatActivity {

    public PrefsManager prefs;
    /** The slot whose sound plays; the others are muted. */
    public int audioSlot = 1;

    public ExoPlayer playerOne, playerTwo, playerThree, playerFour;
    /** The slots' loading spinners. */
    public ProgressBar playerOneView, playerTwoView, playerThreeView, playerFourView;
    /** The slots' add buttons, shown while a slot plays nothing. */
    public View playerOnePlaceholder, playerTwoPlaceholder, playerThreePlaceholder, playerFourPlaceholder;
    public ImageView volumeIconOne, volumeIconTwo, volumeIconThree, volumeIconFour;
    /** True from the start of slot one's channel until it is ready. */
    public boolean playerOneBuffering = false;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_multiple_screen;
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

        prefs = new PrefsManager(this);

        playerOneView = findViewById(R.id.pb_player_one);
        playerTwoView = findViewById(R.id.pb_player_two);
        playerThreeView = findViewById(R.id.pb_player_three);
        playerFourView = findViewById(R.id.pb_player_four);
        playerOnePlaceholder = findViewById(R.id.tv_add_one);
        playerTwoPlaceholder = findViewById(R.id.tv_add_two);
        playerThreePlaceholder = findViewById(R.id.tv_add_three);
        playerFourPlaceholder = findViewById(R.id.tv_add_four);
        volumeIconOne = findViewById(R.id.iv_volume_one);
        volumeIconTwo = findViewById(R.id.iv_volume_two);
        volumeIconThree = findViewById(R.id.iv_volume_three);
        volumeIconFour = findViewById(R.id.iv_volume_four);

        // Indexed by slot - 1, in the same order as the slot accessors.
        int[] frames = {R.id.vw_player_one, R.id.vw_player_tow, R.id.vw_player_three, R.id.vw_player_four};
        for (int slot = 1; slot <= 4; slot++) {
            // Click modes 0 to 3 are the add buttons and 4 to 7 the frames. For example, slot 2
            // gets add mode 1, frame mode 5 and long-press mode 0.
            slotPlaceholder(slot).setOnClickListener(new MultipleScreenClickListener(this, slot - 1));
            findViewById(frames[slot - 1]).setOnClickListener(new MultipleScreenClickListener(this, slot + 3));
            // Long-press modes 0 to 2 are slots two to four; any other is slot one.
            findViewById(frames[slot - 1]).setOnLongClickListener(new MultipleScreenLongClickListener(this, slot == 1 ? 3 : slot - 2));
        }

        // Slot two shows for 2, 3 and 5 screens, slot three from 3, slot four from 4, and the
        // bottom row from 3.
        int screens = ((SharedPreferences) prefs.sharedPreferences).getInt("screen_data", 5);
        // With the default 5 every slot shows. With 4, slot two hides while slots three and four
        // show beside the bottom row. With 1, only slot one remains.
        findViewById(R.id.fl_screen_two).setVisibility(screens == 2 || screens == 3 || screens == 5 ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_screen_three).setVisibility(screens >= 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_screen_four).setVisibility(screens >= 4 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_screen_bottom).setVisibility(screens >= 3 ? View.VISIBLE : View.GONE);

        // The stream id is used as is, and liveUrl turns it into an address.
        if (getIntent().getBooleanExtra("is_player", false)) {
            playSlot(1, getIntent().getStringExtra("stream_id"));
        }
        // Focus starts on slot one's add button for D-pad use. If slot one already plays, that
        // button is gone and cannot take focus.
        playerOnePlaceholder.requestFocus();
    }

    /** Opens the filter screen to pick the channel of the slot of code 101 to 104. */
    public final void showPlayerOptions(int code) {
        // getLoginType must not be null, since equals is called on it.
        startActivityForResult(new Intent(this, prefs.getLoginType().equals("playlist")
                ? FilterPlaylistActivity.class : FilterActivity.class), code);
    }

    /** The channel picked on the filter screen plays in the slot of the request code. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, code 103 plays in slot 3. This relies on the filter screen returning data
        // along with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode >= 101 && requestCode <= 104) {
            playSlot(requestCode - 100, data.getStringExtra("stream_id"));
        }
    }

    /** Gives slot 1 to 4 the sound and mutes the others. */
    public final void selectPlayerSlot(int slot) {
        audioSlot = slot;
        for (int i = 1; i <= 4; i++) {
            // Only slots that play get a volume, but every slot's icon is updated, empty ones
            // included.
            if (slotPlayer(i) != null && slotPlaceholder(i).getVisibility() != View.VISIBLE) {
                slotPlayer(i).setVolume(i == slot ? 1f : 0f);
            }
            slotVolumeIcon(i).setImageResource(i == slot ? android.R.drawable.ic_lock_silent_mode_off : R.drawable.ic_volume_off);
        }
    }

    /**
     * Plays the live stream in slot 1 to 4 on a new player; a player the slot still has is
     * released first. MultipleScreenPlayerListener shows the slot once
     * it is ready.
     */
    public final void playSlot(int slot, String streamId) {
        ExoPlayer old = slotPlayer(slot);
        // A removed or failed slot shows its add button and has released its player already.
        if (old != null && slotPlaceholder(slot).getVisibility() != View.VISIBLE) {
            old.stop();
            old.release();
        }
        // Every call builds a new player, even when the same channel is picked again.
        ExoPlayer player = new ExoPlayer.Builder(this).build();
        switch (slot) {
            case 1:
                playerOne = player;
                playerOneBuffering = true;
                break;
            case 2:
                playerTwo = player;
                break;
            case 3:
                playerThree = player;
                break;
            // Any slot number other than 1 to 3 lands on slot four.
            default:
                playerFour = player;
        }
        // views[slot - 1] requires slot to be from 1 to 4, or it throws.
        int[] views = {R.id.player_one, R.id.player_tow, R.id.player_three, R.id.player_four};
        ((PlayerView) findViewById(views[slot - 1])).setPlayer(player);
        player.addListener(new MultipleScreenPlayerListener(this, slot - 1));
        // Follows audioSlot, so a newly picked channel does not take the sound from the selected
        // slot.
        player.setVolume(slot == audioSlot ? 1f : 0f);
        slotVolumeIcon(slot).setImageResource(slot == audioSlot ? android.R.drawable.ic_lock_silent_mode_off : R.drawable.ic_volume_off);
        // Hiding the add button marks the slot as playing for every other method, before prepare
        // has even run.
        slotPlaceholder(slot).setVisibility(View.GONE);
        slotLoading(slot).setVisibility(View.VISIBLE);
        player.setMediaItem(MediaItem.fromUri(liveUrl(prefs, streamId)));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * A live stream's address as the live player builds it: a playlist's stream id is the address
     * itself; else server (+ "live/" unless short URLs) + user/password/id + ".m3u8" (".ts" with
     * "live_format" 1).
     */
    public static String liveUrl(PrefsManager prefs, String streamId) {
        // For a playlist login the stream id is already the full address.
        if (prefs.getLoginType().equals("playlist")) {
            return streamId;
        }
        // For example, live_format 1 with short URLs on gives server + "U/P/42.ts" for user U,
        // password P and stream 42.
        String format = ((SharedPreferences) prefs.sharedPreferences).getInt("live_format", 0) == 1 ? ".ts" : ".m3u8";
        return (Boolean.TRUE.equals(prefs.isShortLiveUrl()) ? prefs.getServerURL() : prefs.getServerURL() + "live/")
                + prefs.getUserName() + "/" + prefs.getPassword() + "/" + streamId + format;
    }

    public final ExoPlayer slotPlayer(int slot) {
        // Any number other than 1 to 3 returns slot four's player, and so do the three accessors
        // below.
        return slot == 1 ? playerOne : slot == 2 ? playerTwo : slot == 3 ? playerThree : playerFour;
    }

    public final View slotPlaceholder(int slot) {
        return slot == 1 ? playerOnePlaceholder : slot == 2 ? playerTwoPlaceholder : slot == 3 ? playerThreePlaceholder : playerFourPlaceholder;
    }

    public final ImageView slotVolumeIcon(int slot) {
        return slot == 1 ? volumeIconOne : slot == 2 ? volumeIconTwo : slot == 3 ? volumeIconThree : volumeIconFour;
    }

    public final ProgressBar slotLoading(int slot) {
        return slot == 1 ? playerOneView : slot == 2 ? playerTwoView : slot == 3 ? playerThreeView : playerFourView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        for (int slot = 1; slot <= 4; slot++) {
            if (slotPlayer(slot) != null && slotPlaceholder(slot).getVisibility() != View.VISIBLE) {
                slotPlayer(slot).setPlayWhenReady(false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        for (int slot = 1; slot <= 4; slot++) {
            if (slotPlayer(slot) != null && slotPlaceholder(slot).getVisibility() != View.VISIBLE) {
                slotPlayer(slot).setPlayWhenReady(true);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Released only for slots still playing, since empty slots have already released their
        // players.
        for (int slot = 1; slot <= 4; slot++) {
            if (slotPlayer(slot) != null && slotPlaceholder(slot).getVisibility() != View.VISIBLE) {
                slotPlayer(slot).release();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events of back and home are consumed; all others go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
