/*
 * Lists the stored radio stations and plays the chosen one in a single ExoPlayer, kept in a static
 * field so the phone state receiver and the audio focus listener can reach it. onCreate sets up
 * the views, the player, the audio manager, the focus listener and a registered phone state
 * receiver, then posts a DeferredTask to run once onCreate returns. refreshData plays the entry of
 * AppConfig.playItems at AppConfig.playPosition through the live stream URL. resumePlayback and
 * pausePlayback keep the play button's icon in step with the player. onDestroy undoes the
 * registration, the focus and the player in turn.
 */
package lantevik.welmetro.activity;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DeferredTask;
import app.callbacks.PhoneStateReceiver;
import app.callbacks.RadioAudioFocusListener;
import app.welmetro.ui.StreamDataManager;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import dialog.LoadingDialog;

import handlers.BackClickListener;

import java.util.ArrayList;

import model.Channel;

import network.NetworkUtil;

import prefs.PrefsManager;

import utils.AppUtils;

/**
 * The radio: the stored radio streams (LoadTask) in a list; a station plays in the background
 * player with play/pause, and pauses when audio focus goes or a call comes in.
 */
public class RadioActivity extends AppCompatActivity {

    /** The playing radio, also reached by PhoneStateReceiver and RadioAudioFocusListener. */
    public static ExoPlayer exoPlayer;

    /** Reads the stored streams (LoadTask). */
    public StreamDataManager dbHelper;
    public PrefsManager prefs;
    public LoadingDialog progressDialog;
    /** The stations, filled by LoadTask. */
    public ArrayList arrayList;
    public RecyclerView rv;
    public TextView titleView;
    public ImageView playButton;
    public AudioManager audioManager;
    public RadioAudioFocusListener focusListener;
    public PhoneStateReceiver phoneStateReceiver;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_radio;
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
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(22, this));
        if (AppUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        prefs = new PrefsManager(this);
        dbHelper = new StreamDataManager(this, 4);
        progressDialog = new LoadingDialog(this);
        arrayList = new ArrayList<>();
        // LoadTask appends the stations, so the list starts empty to keep positions in step.
        AppConfig.playItems.clear();
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        titleView = findViewById(R.id.tv_player_title);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(v -> {
            // The choice is made from the player's state, not from the icon. When nothing plays
            // and no station has been loaded, a press does nothing.
            if (exoPlayer.getPlayWhenReady()) {
                pausePlayback();
            } else if (!AppConfig.playItems.isEmpty()) {
                resumePlayback();
            }
        });

        // A plain player with no audio attributes, so audio focus is taken by resumePlayback and
        // given up through focusListener here.
        exoPlayer = new ExoPlayer.Builder(this).build();
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                // An error only resets the icon and shows its message; nothing is retried.
                playButton.setImageResource(R.drawable.ic_play);
                Toast.makeText(RadioActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        focusListener = new RadioAudioFocusListener(this);
        phoneStateReceiver = new PhoneStateReceiver();
        // Registered here and unregistered in onDestroy; unregistering a receiver that was never
        // registered would throw.
        registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        // A Handler made without a looper posts to this thread's looper, the main one, so the task
        // runs after onCreate returns.
        new Handler().postDelayed(new DeferredTask(9, this), 0);
    }

    /** Shows the empty panel instead of the list while there are no stations. */
    public final void setEmpty() {
        // Both visibilities come from the same test, so the panel and the list are never shown
        // together.
        findViewById(R.id.fl_empty).setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        rv.setVisibility(arrayList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Plays the station at AppConfig.playPosition, by the live player's URL.
     */
    public final void refreshData() {
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        // playPosition must index into playItems, which LoadTask fills.
        Channel station = AppConfig.playItems.get(AppConfig.playPosition);
        titleView.setText(station.name);
        // The URL comes from MultipleScreenActivity.liveUrl with the stored account and the
        // station's streamId.
        exoPlayer.setMediaItem(MediaItem.fromUri(MultipleScreenActivity.liveUrl(prefs, station.streamId)));
        exoPlayer.prepare();
        // Goes through resumePlayback, so every new station asks for audio focus and sets the
        // pause icon.
        resumePlayback();
    }

    /** Takes the audio focus and plays. */
    public final void resumePlayback() {
        // Full, long-term focus is requested for the music stream on every resume, and
        // focusListener receives later focus changes.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        exoPlayer.setPlayWhenReady(true);
        playButton.setImageResource(R.drawable.ic_pause);
    }

    /** Pauses; RadioAudioFocusListener calls it when the focus is lost. */
    public final void pausePlayback() {
        exoPlayer.setPlayWhenReady(false);
        playButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(phoneStateReceiver);
        audioManager.abandonAudioFocus(focusListener);
        exoPlayer.release();
        // Cleared, so the static field no longer holds the released player once the screen is
        // gone.
        exoPlayer = null;
        // Dismissed, so the dialog's window is not left attached to the destroyed activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                // The media key goes through the button's click, so both take the same path and
                // update the icon the same way.
                playButton.performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
