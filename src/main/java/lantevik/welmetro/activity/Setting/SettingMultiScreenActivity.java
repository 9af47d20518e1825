/*
 * Shows a settings screen that previews a stored multi-screen layout count and a stored on/off
 * flag. onCreate sets orientation and theme, wires the buttons to click handlers, builds the back
 * handler, then draws the preview from preferences. Back presses close the back handler's dialog
 * when it is open, otherwise leave the screen, and onKeyDown routes the hardware back and home
 * keys.
 */
package lantevik.welmetro.activity.Setting;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import callback.BackCallback;

import prefs.PrefsManager;

import utils.AppUtils;

import app.callbacks.ClickHandler;

import app.ui.settings.SettingMultiScreenClickListener;

public class SettingMultiScreenActivity extends AppCompatActivity {

    public static final int NO_VALUE = 0;

    public PrefsManager prefs;
    public ImageView screenImage;
    public dialogs.PrefsManager backHandler;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_setting_multi_screen;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.TRUE.equals makes a null liveFlag count as false instead of throwing on
        // unboxing.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new SettingMultiScreenClickListener(this, NO_VALUE));

        // Only the icon is hidden on TV boxes; its click listener stays attached.
        if(AppUtils.isTvBox(this)) findViewById(R.id.iv_back_page).setVisibility(View.GONE);

        // prefs must be set before the checkbox is read and before updateScreenImage runs, since
        // both read through it.
        prefs = new PrefsManager(this);
        screenImage = findViewById(R.id.iv_screen);
        CheckBox isScreen = findViewById(R.id.cbox_screen);
        isScreen.setChecked(((SharedPreferences) prefs.sharedPreferences).getBoolean("is_screen", true));

        // Consulted first when back is pressed
        BackCallback callback = new BackCallback(17, this);
        backHandler = new dialogs.PrefsManager(13, this, callback);

        findViewById(R.id.btn_back).setOnClickListener(new SettingMultiScreenClickListener(this, 1));
        findViewById(R.id.btn_select).setOnClickListener(new SettingMultiScreenClickListener(this, 2));
        findViewById(R.id.btn_save).setOnClickListener(new ClickHandler(this, 2, isScreen));

        // Runs last because it needs both prefs and screenImage assigned above.
        updateScreenImage();
    }

    /**
     * Re-reads the preference on every call, so calling it again after screen_data changes
     * refreshes the preview.
     */
    public final void updateScreenImage() {
        // A missing key gives 5, so a fresh install shows screen_five; any value outside 1 to 5
        // leaves the current image unchanged.
        int size = ((SharedPreferences) prefs.sharedPreferences).getInt("screen_data", 5);
        if (size == 1) {
            screenImage.setImageResource(R.drawable.screen_one);
        } else if (size == 2) {
            screenImage.setImageResource(R.drawable.screen_two);
        } else if (size == 3) {
            screenImage.setImageResource(R.drawable.screen_three);
        } else if (size == 4) {
            screenImage.setImageResource(R.drawable.screen_four);
        } else if (size == 5) {
            screenImage.setImageResource(R.drawable.screen_five);
        }
    }

    @Override
    public final void onBackPressed() {
        // With the dialog open, back only dismisses it and the activity stays.
        if (backHandler.isOpen()) backHandler.dismissDialog();
        else super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled, and returning true consumes them so the system default
        // does not also run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            }
        }
        // Every other key, and every back or home event that is not a key-down, falls through to
        // the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
