/*
 * Category grid screen. onCreate applies the theme, wires the back icon (hidden on TV boxes), and
 * creates a non-cancelable loading dialog, two StreamDataManager instances (one given a
 * CategoryClickListener), the empty categories list and a grid. It then starts a LoadUsersTask
 * with index 1. updateEmptyState shows either the grid or an inflated empty placeholder, depending
 * on whether categories holds anything.
 */
package lantevik.welmetro.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import app.callbacks.CategoryClickListener;
import app.callbacks.LoadUsersTask;
import app.welmetro.ui.StreamDataManager;

import config.AppConfig;

import ui.ViewUtils;

import java.util.ArrayList;

import item.CategoryItem;

import handlers.BackClickListener;

import dialog.LoadingDialog;

import utils.AppUtils;

public class CategoriesActivity extends AppCompatActivity {

    public static final int DEFAULT_ID;
    public LoadingDialog progressDialog;
    public StreamDataManager loadTask, fetchTask;
    /**
     * Starts empty in onCreate; updateEmptyState reads it to choose between the grid and the
     * placeholder.
     */
    public ArrayList<CategoryItem> categories;
    public RecyclerView recyclerView;
    public FrameLayout empty;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_categories;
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
        findViewById.setOnClickListener(new BackClickListener(9,this));

        if (AppUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);

        // Only this instance is given an integer argument; loadTask below is given a
        // CategoryClickListener bound to this activity.
        fetchTask = new StreamDataManager(this, 4);

        loadTask = new StreamDataManager(this, new CategoryClickListener(this));

        categories = new ArrayList<>();

        empty = findViewById(R.id.fl_empty);

        recyclerView = findViewById(R.id.rv);
        // Phones get 3 columns and TV boxes get 5; for example, 10 categories fill 4 rows on a
        // phone (3+3+3+1) and 2 rows on a TV box.
        int spanCount = 3;
        GridLayoutManager grid;
        if (AppUtils.isTvBox(this)){
            spanCount = 5;
            grid = new GridLayoutManager(this, spanCount);
        }else{
            grid = new GridLayoutManager(this, spanCount);
        }
        grid.setSpanCount(spanCount);
        recyclerView.setLayoutManager(grid);
        ViewUtils.setupRecyclerView(recyclerView);
        // Fixed size tells RecyclerView that changes to its items do not change its own size, so
        // it can skip laying itself out again.
        recyclerView.setHasFixedSize(true);

        // The load starts last, after every field it could reach through this activity has been
        // assigned.
        new LoadUsersTask(this, 1).execute(new String[0]);

    }

    /**
     * Reads the current categories list, so it shows the right state only after that list has been
     * filled.
     */
    public final void updateEmptyState() {
        if (!categories.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            // Removing old children first means repeated calls keep a single placeholder instead
            // of stacking copies.
            empty.removeAllViews();
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout params of layout_empty's root are dropped and the
            // FrameLayout's defaults apply.
            View view = inflater.inflate(R.layout.layout_empty, null);
            empty.addView(view);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Capture back button presses
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back at key-down is consumed and runs the default back handling, which finishes
                // the screen.
                onBackPressed();
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        // A loading dialog still showing is cancelled before the activity is destroyed, so its
        // window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }
}
