/*
 * Shows general settings: an autoplay checkbox, a user-agent text field and two numeric "recently"
 * limits for movies and live streams. onCreate fills each control from PrefsManager, which is kept
 * in a field so updateLimitLabels can read it again later. Click handling goes to
 * SettingGeneralClickListener instances, and the save button's SettingInputClickListener receives
 * the text field and checkbox themselves. For the "playlist" login type, the limit rows and the
 * checkbox are hidden.
 */
package lantevik.welmetro.activity.Setting;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.ui.settings.SettingGeneralClickListener;
import app.ui.settings.SettingInputClickListener;

import prefs.PrefsManager;

import utils.AppUtils;

public class SettingGeneralActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in onCreate and needed by updateLimitLabels, so that method must not run before
     * onCreate has set it.
     */
    public PrefsManager prefs;
    /**
     * Labels showing the stored movie and live limits; they are filled only through
     * updateLimitLabels.
     */
    public TextView movieLimitView, liveLimitView;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_setting_general;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(AppConfig.liveFlag)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new SettingGeneralClickListener(this,0));
        if (AppUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        prefs = new PrefsManager(this);
        movieLimitView = findViewById(R.id.tv_add_recently_movie);
        liveLimitView = findViewById(R.id.tv_add_recently_live);
        CheckBox cbEPP = findViewById(R.id.cbox_autoplay_episode);
        // The checkbox starts unchecked when the "is_autoplay_epg" key has never been stored.
        cbEPP.setChecked(((SharedPreferences) prefs.sharedPreferences).getBoolean("is_autoplay_epg", false));

        EditText etAgent = findViewById(R.id.et_agent);
        etAgent.setText(prefs.getUserAgent());

        findViewById(R.id.btn_back).setOnClickListener(new SettingGeneralClickListener(this,1));
        findViewById(R.id.ll_recently_movie).setOnClickListener(new SettingGeneralClickListener(this,2));
        findViewById(R.id.ll_recently_live).setOnClickListener(new SettingGeneralClickListener(this,3));
        // The save listener is handed the live views rather than their current values, so it can
        // see whatever the user has entered by the time of the click.
        findViewById(R.id.btn_save).setOnClickListener(new SettingInputClickListener(this,etAgent, cbEPP,0));
        // Called only after prefs and both label views are assigned above; earlier it would hit
        // null fields.
        updateLimitLabels();

        // Hiding happens after the views are filled, so a playlist login still loads the values
        // but cannot see or change them here.
        if (prefs.getLoginType().equals("playlist")) {
            findViewById(R.id.ll_recently_movie).setVisibility(View.GONE);
            findViewById(R.id.ll_recently_live).setVisibility(View.GONE);
            cbEPP.setVisibility(View.GONE);
        }
    }

    /**
     * Reads both limits fresh from preferences on every call, so calling it again shows any newly
     * stored value; a key that was never written shows 20.
     */
    public final void updateLimitLabels() {
        movieLimitView.setText(String.valueOf(((SharedPreferences) prefs.sharedPreferences).getInt("movie_limit", 20)));
        liveLimitView.setText(String.valueOf(((SharedPreferences) prefs.sharedPreferences).getInt("live_limit", 20)));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackPressed, and home opens the home screen via AppUtils; both are
        // consumed, while any other key goes to the superclass.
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
