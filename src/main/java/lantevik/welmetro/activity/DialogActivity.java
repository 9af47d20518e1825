/*
 * Acts as the launch router shown over the splash layout. After applying the theme, onCreate
 * switches on the "from" extra. "upgrade" builds a StreamDataManager with DownloadHolder code 27,
 * while "maintenance", "vpn" and "developer" build a NoticeDialog with codes 1, 2 and 0. Any other
 * value goes to routeFromLogin, which reads the "setting_welmetro" preferences and either opens
 * home at once or, after a delay, runs a DialogActionRunnable with a code from 0 to 3.
 * launchSelectPlayer is a static helper that replaces this activity with SelectPlayerActivity.
 */
package lantevik.welmetro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.DialogActionRunnable;
import app.welmetro.ui.NoticeDialog;
import app.welmetro.ui.StreamDataManager;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import holder.DownloadHolder;

import utils.AppUtils;

public class DialogActivity extends AppCompatActivity {

    public static final int INITIAL_VALUE = 0;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_splash;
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

        switch (getIntent().getStringExtra("from")) {
            case "upgrade":
                new StreamDataManager(this, new DownloadHolder(27, this));
                break;
            case "maintenance":
                new NoticeDialog(this, 1);
                break;
            case "vpn":
                new NoticeDialog(this, 2);
                break;
            case "developer":
                new NoticeDialog(this, 0);
                break;
            default:
                routeFromLogin();
                break;
        }

    }

    public final void routeFromLogin() {

        new ScreenCallbacks(this);
        // login_type defaults to "none", first_open to true and autologin to false when they have
        // never been stored.
        SharedPreferences preferences = getSharedPreferences("setting_welmetro", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (Boolean.TRUE.equals(preferences.getString("login_type",
                "none").equals("single_stream"))) {
            // The single_stream login type gets code 0 after 2000 ms, while the splash layout
            // stays on screen.
            new Handler().postDelayed(new DialogActionRunnable(this, INITIAL_VALUE), 2000);
        } else if (preferences.getString("login_type", "none").equals("one_ui") ||
                preferences.getString("login_type", "none").equals("stream")) {
            // Because first_open defaults to true, a fresh install with a one_ui or stream login
            // takes code 1.
            if (Boolean.TRUE.equals(preferences.getBoolean("first_open",true))) {
                new Handler().postDelayed(new DialogActionRunnable(this, 1), 2000);
            } else {
                // With autologin unset or false, code 2 runs after the delay; with autologin true,
                // home opens at once with no delay.
                if(Boolean.FALSE.equals(preferences.getBoolean("autologin", false))){
                    new Handler().postDelayed(new DialogActionRunnable(this, 2), 2000);
                } else {
                    AppUtils.openHome(this);
                }
            }
        } else {
            // Any other login type, including the default "none", gets code 3. Example: with no
            // stored preferences, login_type reads "none" and code 3 runs after 2000 ms.
            new Handler().postDelayed(new DialogActionRunnable(this, 3), 2000);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key on ACTION_DOWN is consumed here; all other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public static void launchSelectPlayer(DialogActivity dialogActivity) {
        Intent i = new Intent(dialogActivity, SelectPlayerActivity.class);
        // CLEAR_TOP clears any activities above an existing SelectPlayerActivity in the task, the
        // empty "from" extra is passed on, and finish removes this router from the back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("from", "");
        dialogActivity.startActivity(i);
        dialogActivity.finish();
    }
}
