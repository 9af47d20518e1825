/*
 * Shows a grid of sign-in and player choices, and an exit dialog on back. onCreate sets
 * orientation and theme, sizes the grid by device type, then builds the menu list: up to five
 * entries, each gated by a stored preference, followed by two entries that are always added. The
 * same list goes to the MenuAdapter and to the PlayerHolderState handed to it. Back, whether
 * pressed or sent as a key, opens the exit dialog instead of closing the screen.
 */
package lantevik.welmetro.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import ui.ViewUtils;

import app.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.Objects;

import player.PlayerHolderState;

import prefs.PrefsManager;

import utils.AppUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.callbacks.ClickHandler;

import model.MenuItem;

import handlers.BackClickListener;

public class SelectPlayerActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;

    public PrefsManager prefs;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_select_player;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.TRUE.equals treats a null liveFlag as false, so landscape is forced only when
        // the flag is set to true.
        if(Boolean.TRUE.equals(AppConfig.liveFlag)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        prefs = new PrefsManager(this);

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        GridLayoutManager manager;
        // Tablets get three columns and other devices two; setSpanCount repeats the count already
        // given to the constructor.
        if (AppUtils.isTablet(this)) {
            manager = new GridLayoutManager(this, 3);
            manager.setSpanCount(3);
        } else {
            manager = new GridLayoutManager(this, 2);
            manager.setSpanCount(2);
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Login options are shown only when enabled in the preferences
        ArrayList<Object> objectList = new ArrayList<>();
        // A missing or non-Boolean preference hides the entry. Because entries can be skipped,
        // positions shift: with only select_stream and select_single on, users sits at index 2 and
        // downloads at 3.
        if (Boolean.TRUE.equals(prefs.getPref("select_xui"))) {
            objectList.add(new MenuItem(getString(R.string.login_with_xtream_codes), R.drawable.ic_folder_connection, false));
        }
        if (Boolean.TRUE.equals(prefs.getPref("select_stream"))) {
            objectList.add(new MenuItem(getString(R.string._1_stream), R.drawable.ic_mist_line, false));
        }
        if (Boolean.TRUE.equals(prefs.getPref("select_playlist"))) {
            objectList.add(new MenuItem(getString(R.string.m3u_playlist), R.drawable.ic_play_list, false));
        }
        if (Boolean.TRUE.equals(prefs.getPref("select_device_id"))) {
            objectList.add(new MenuItem(getString(R.string.login_with_device_id), R.drawable.ic_devices, false));
        }
        if (Boolean.TRUE.equals(prefs.getPref("select_single"))) {
            objectList.add(new MenuItem(getString(R.string.play_single_stream), R.drawable.ic_movie, false));
        }
        // These two entries are always present and always last, and they are the only ones built
        // with true as the third argument.
        objectList.add(new MenuItem(getString(R.string.list_users), R.drawable.ic_user_octagon, true));
        objectList.add(new MenuItem(getString(R.string.downloads), R.drawable.iv_downloading, true));

        // The adapter and the PlayerHolderState both receive objectList, so they share one list
        // instance and its order.
        MenuAdapter playlistAdapter = new MenuAdapter(objectList, new PlayerHolderState(this, 2, objectList), 2);
        recyclerView.setAdapter(playlistAdapter);

        findViewById(R.id.tv_terms).setOnClickListener(new BackClickListener(19,this));
    }

    /**
     * super.onBackPressed is never called, so back does not finish this activity; it only shows
     * the exit dialog built here.
     */
    @Override
    public final void onBackPressed() {
        final Dialog dialog = new Dialog(this); dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_app_exit);

        // The inner bindView result is passed into the outer call along with the exit button id,
        // and the view returned by the outer call gets the ClickHandler.
        ViewUtils.bindView(dialog,1, ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel), R.id.tv_do_exit)
                .setOnClickListener(new ClickHandler(dialog, 15, this));

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ThemeUtils.applyDialogWindowStyle(dialog.getWindow());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is intercepted: Back goes through onBackPressed so both paths show the
        // same dialog, Home calls AppUtils.openHome, and every other key or action falls through
        // to the superclass.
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
