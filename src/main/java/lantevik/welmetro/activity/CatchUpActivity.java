/*
 * Catch-up screen shell: it sets the layout, forces landscape when AppConfig.liveFlag is exactly
 * true, and applies the theme. The back icon gets a BackClickListener with index 8 and is hidden
 * when AppUtils.isTvBox reports a TV box. At key-down, Back runs the default back handling and
 * Home calls AppUtils.openHome; both are consumed.
 */
package lantevik.welmetro.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import handlers.BackClickListener;

import utils.AppUtils;

public class CatchUpActivity extends AppCompatActivity {

    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_catch_up;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Boolean.TRUE.equals(AppConfig.liveFlag)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        View bg = findViewById(R.id.theme_bg);
        bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        View findViewById = findViewById(R.id.iv_back_page);
        // The listener is attached before the TV check, so on a TV box the icon keeps its listener
        // but is hidden.
        findViewById.setOnClickListener(new BackClickListener(8,this));

        if (AppUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Defers to the default, which finishes this activity.
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Capture back button presses
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }

            // Home is consumed here and sent to AppUtils.openHome, not left to the default key
            // handling.
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
