/*
 * Shows the saved account values in one pass over the setting_welmetro preferences: the decoded
 * user name, active and maximum connections, expiry date, a second decoded name and the account
 * status. Nothing is fetched or refreshed after onCreate, so the screen shows whatever was last
 * written to those preferences. onKeyDown routes remote Back and Home keys.
 */
package lantevik.welmetro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import handlers.BackClickListener;

import config.AppConfig;

import utils.AppUtils;

/**
 * Shows the account details stored in the "setting_welmetro" preferences.
 */
public class ProfileActivity extends AppCompatActivity {

    public final static int DEFAULT_VALUE = 0;

    /**
     * Exactly one of these two is visible, chosen from the status preference in onCreate.
     */
    public TextView tv_active, tv_active_none;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        ScreenCallbacks textHelper = new ScreenCallbacks(this);
        @SuppressLint("CommitPrefEdits") SharedPreferences userData = getSharedPreferences("setting_welmetro", Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = userData.edit();

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(17, this));
        // On TV devices the on-screen back icon is hidden, and the remote Back key handled in
        // onKeyDown closes the screen instead.
        if (AppUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        tv_active = findViewById(R.id.tv_active);
        tv_active_none = findViewById(R.id.tv_active_none);

        TextView user_name = findViewById(R.id.tv_profile_name);
        // Stored values pass through textHelper.decode before display, and a missing key gives an
        // empty string.
        user_name.setText(textHelper.decode(userData.getString("username","")));

        TextView tvCons = findViewById(R.id.tv_active_connections);
        // Shows active over maximum connections, for example "1 / 3"; with neither key stored it
        // shows " / ".
        tvCons.setText(userData.getString("active_cons","")+" / "+userData.getString("max_connections",""));

        TextView tv_expiry_date = findViewById(R.id.tv_card_expiry);
        // A missing expiry falls back to "0" before it is formatted.
        tv_expiry_date.setText(AppUtils.formatDate(userData.getString("exp_date","0")));

        TextView tv_any_name = findViewById(R.id.card_any_name);
        tv_any_name.setText(textHelper.decode(userData.getString("any_name","")));

        // The match is exact and case-sensitive; any other status, including an empty one when the
        // key is missing, is shown as raw text in tv_active_none.
        if (userData.getString("status","").equals("Active")){
            tv_active.setVisibility(View.VISIBLE);
            tv_active_none.setVisibility(View.GONE);
        } else {
            tv_active.setVisibility(View.GONE);
            tv_active_none.setVisibility(View.VISIBLE);
            tv_active_none.setText(userData.getString("status",""));
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed on key down, and every other key goes to the default handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_HOME)) {
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
