/*
 * The work here is wiring: onCreate sets orientation, theme and background and makes this activity
 * the click listener of four views, and onClick routes by view id. Live TV, movies and settings
 * open on top of this screen, which stays in the back stack. The users-list button finishes it
 * instead, so the list replaces this home. Back never leaves directly; it opens the exit dialog,
 * whose exit view carries ClickHandler mode 15.
 */
package lantevik.welmetro.activity.UI;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.ClickHandler;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import java.util.Objects;

import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.Setting.SettingActivity;
import lantevik.welmetro.activity.UsersListActivity;

import ui.ViewUtils;

import utils.AppUtils;

/**
 * Home screen of an M3U playlist login: opens the playlist's live TV and movies, the settings,
 * and the users list to switch to another login.
 */
public class PlaylistActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_ui_playlist;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same TV-box orientation rule as the other screens: an unset liveFlag counts as
        // false.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.select_live).setOnClickListener(this);
        findViewById(R.id.select_movie).setOnClickListener(this);
        findViewById(R.id.iv_settings).setOnClickListener(this);
        findViewById(R.id.iv_profile_re).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.select_live) {
            startActivity(new Intent(this, LiveTvPlaylistActivity.class));
        } else if (viewId == R.id.select_movie) {
            startActivity(new Intent(this, MoviePlaylistActivity.class));
        } else if (viewId == R.id.iv_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (viewId == R.id.iv_profile_re) {
            startActivity(new Intent(this, UsersListActivity.class));
            // Finished so that back from the users list does not come back to this login's home.
            finish();
        }
    }

    /** Back asks in the exit dialog before leaving. */
    @Override
    public final void onBackPressed() {
        Dialog dialog = new Dialog(this);
        // Must come before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_exit);
        // The inner call runs first, with iv_close and tv_cancel. Its result goes to the outer
        // call with tv_do_exit, and the view that call returns gets the exit handler.
        ViewUtils.bindView(dialog, 1,
                ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel),
                R.id.tv_do_exit).setOnClickListener(new ClickHandler(dialog, 15, this));
        // requireNonNull stops here if the dialog has no window, since the lines below use it
        // unchecked.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ThemeUtils.applyDialogWindowStyle(dialog.getWindow());
        // Set last, after show, so the dialog ends up full width and as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
