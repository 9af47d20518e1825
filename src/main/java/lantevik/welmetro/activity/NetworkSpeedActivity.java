/*
 * Screen that shows a time text and a speed text, themed like the app's other screens. The back
 * icon gets a NetworkSpeedClickListener built with 0, and the speed text gets one built with 1. A
 * non-cancelable LoadingDialog and both text views are kept in public fields, which code outside
 * this class can reach. Remote keys are handled in onKeyDown because the back icon is hidden on TV
 * boxes.
 */
package lantevik.welmetro.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import dialog.LoadingDialog;

import utils.AppUtils;

import app.callbacks.NetworkSpeedClickListener;

import config.AppConfig;

public class NetworkSpeedActivity extends AppCompatActivity {

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_network_speed;
    }

    public static final int DEFAULT_VALUE = 0;
    public LoadingDialog loadingDialog;
    public TextView timeText;
    public TextView speedText;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.TRUE.equals treats a null flag as false, so the default orientation is kept.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        // The second argument, 0 here and 1 for the speed text, is the only difference between the
        // two listeners created in this class.
        findViewById(R.id.iv_back_page).setOnClickListener(new NetworkSpeedClickListener(this, 0));

        // On a TV box the on-screen back icon is hidden, and the back key reaches onKeyDown
        // instead.
        if (AppUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(this);
        // Non-cancelable, so a back press does not dismiss the dialog while it is shown.
        loadingDialog.setCancelable(false);

        timeText = findViewById(R.id.tv_time);
        speedText = findViewById(R.id.tv_speed);
        speedText.setOnClickListener(new NetworkSpeedClickListener(this, 1));
    }

    /**
     * Only ACTION_DOWN events for BACK and HOME are consumed. BACK goes through onBackPressed, and
     * HOME is handed to AppUtils.openHome. Every other key or action falls through to the
     * superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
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
