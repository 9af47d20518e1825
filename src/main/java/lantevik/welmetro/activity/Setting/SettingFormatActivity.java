/*
 * Shows a settings screen where one of three radio options is picked for a stored "live_format"
 * value. onCreate applies the theme, reads the stored value to preselect a radio button, then
 * hands this activity to SettingFormatClickListener instances for the back arrow, each option and
 * the back button. The save button gets a ClickHandler holding the same PrefsManager. onKeyDown
 * sends the remote's back key through onBackPressed and its home key to AppUtils.openHome.
 */
package lantevik.welmetro.activity.Setting;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.ClickHandler;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.ui.settings.SettingFormatClickListener;

import prefs.PrefsManager;

import utils.AppUtils;

public class SettingFormatActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Selection code as read from preferences: 1 selects rd_2, 2 selects rd_3, and any other value
     * selects rd_1. It is public and this activity is passed to each listener.
     */
    public int liveFormat = 0;
    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_setting_format;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.TRUE.equals keeps a null liveFlag from throwing and treats it as false, so the
        // orientation is locked to landscape only when the flag is exactly TRUE.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new SettingFormatClickListener(this,0));
        // On a TV box the on-screen back arrow is hidden, which leaves the remote's back key
        // handled in onKeyDown.
        if (AppUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        PrefsManager prefs = new PrefsManager(this);

        RadioGroup rg = findViewById(R.id.rg);
        // A missing key yields 0, which lands in the else branch below; an unknown value such as 5
        // also falls through to rd_1.
        liveFormat = ((SharedPreferences) prefs.sharedPreferences).getInt("live_format", 0);
        if (liveFormat == 1) {
            rg.check(R.id.rd_2);
        } else if (liveFormat == 2){
            rg.check(R.id.rd_3);
        } else {
            rg.check(R.id.rd_1);
        }

        findViewById(R.id.rd_1).setOnClickListener(new SettingFormatClickListener(this,1));
        findViewById(R.id.rd_2).setOnClickListener(new SettingFormatClickListener(this,2));
        findViewById(R.id.rd_3).setOnClickListener(new SettingFormatClickListener(this,3));
        findViewById(R.id.btn_back).setOnClickListener(new SettingFormatClickListener(this,4));
        findViewById(R.id.btn_save).setOnClickListener(new ClickHandler(this,1,prefs));

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events are consumed; other key events and keys go to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK) {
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
