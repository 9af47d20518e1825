/*
 * Builds the settings list and the cache size figure once, in onCreate, then hands the list to
 * SettingAdapter with BackCallback mode 13 as its callback. Orientation, theme, window flags and
 * status bar come first, then the background and back arrow, then the rows. The recursive size
 * helper sums the internal and external cache folders before any row is built. Nothing is reloaded
 * later, so a change to the caches shows in cacheSize only when the activity is created again.
 */
package lantevik.welmetro.activity.Setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SettingAdapter;
import app.items.SettingItem;

import callback.BackCallback;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import handlers.BackClickListener;

import java.io.File;
import java.util.ArrayList;

import ui.ViewUtils;

import utils.AppUtils;

/**
 * The settings menu: one row per setting, which ActionClickListener (mode 2) matches by its title
 * to open that setting's screen or do its job.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Raw list of SettingItem rows; its order is the order the rows are shown in.
     */
    public ArrayList settingList;
    /** The size of the app's caches in whole MB, rounded up, so "0 MB" only when they are empty. */
    public String cacheSize;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SplashActivity sets liveFlag from AppUtils.isTvBox; Boolean.TRUE.equals counts an unset
        // flag as false, so the default orientation is kept.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(22, this));
        // On a TV box the on-screen back arrow is hidden, though its listener stays attached.
        if (AppUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        // Either cache folder may be null or absent; size returns 0 for both, so the sum never
        // fails on them.
        long bytes = size(getCacheDir()) + size(getExternalCacheDir());
        // Adding 1048575 before dividing by 1048576 rounds up to whole MB: 0 bytes gives "0 MB", 1
        // byte gives "1 MB", 1048577 bytes gives "2 MB".
        cacheSize = (bytes + 1048575) / 1048576 + " MB";

        settingList = new ArrayList<>();
        settingList.add(new SettingItem(getString(R.string.general_setting), android.R.drawable.ic_menu_preferences));
        settingList.add(new SettingItem(getString(R.string.stream_format), R.drawable.ic_play_list));
        settingList.add(new SettingItem(getString(R.string.multiple_screen), R.drawable.screen_four));
        settingList.add(new SettingItem(getString(R.string.notifications), android.R.drawable.ic_popup_reminder));
        settingList.add(new SettingItem(getString(R.string.post_notification), android.R.drawable.ic_dialog_info));
        settingList.add(new SettingItem(getString(R.string.adults_content), android.R.drawable.ic_lock_lock));
        settingList.add(new SettingItem(getString(R.string.clear_cache), android.R.drawable.ic_menu_delete));
        settingList.add(new SettingItem(getString(R.string.wifi_setting), R.drawable.ic_wifi));
        settingList.add(new SettingItem(getString(R.string.speed_test), R.drawable.ic_folder_connection));
        settingList.add(new SettingItem(getString(R.string.profile), R.drawable.ic_user_octagon));
        settingList.add(new SettingItem(getString(R.string.feedback), android.R.drawable.ic_dialog_email));

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ViewUtils.setupRecyclerView(recyclerView);
        recyclerView.setAdapter(new SettingAdapter(settingList, new BackCallback(13, this)));
    }

    /** The bytes that the files under file take up; 0 for a missing folder. */
    private static long size(File file) {
        // listFiles returns null for a plain file or an unreadable folder as well as for null; the
        // next step tells these apart.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // A plain file counts with its length; a missing path has length 0.
            return file == null ? 0 : file.length();
        }
        long total = 0;
        for (File child : files) {
            // Recurses into subfolders, so the total covers every nested file.
            total += size(child);
        }
        return total;
    }
}
