/*
 * Shows a movie screen: a vertical category list beside a grid of entries, reloaded whenever the
 * selected category changes. onCreate applies the theme, builds both lists and wires the toolbar,
 * then posts an ActivityRunnable to start loading. fetchStreams creates a StreamLoadTask from the
 * current pageNumber and categoryId. selectCategory updates that state, cancels the running load,
 * empties the grid and posts another ActivityRunnable. updateEmptyView shows either the grid or a
 * "no data" message. Public fields carry the shared state that the listeners, callbacks and
 * runnables handed this activity work on.
 */
package lantevik.welmetro.activity;

import app.adapter.CategoryAdapter;
import app.adapter.EpisodeListAdapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActivityAction;
import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import async.StreamLoadTask;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.welmetro.ui.StreamDataManager;

import ui.ViewUtils;

import java.util.ArrayList;

import dialog.LoadingDialog;

import item.CategoryItem;

import utils.AppUtils;

import app.callbacks.DialogHolder;
import app.callbacks.ToolbarClickListener;
import app.callbacks.RefreshCallbacks;
import app.callbacks.ActivityRunnable;
import app.callbacks.GridStateChecker;

public class MoviePlaylistActivity extends AppCompatActivity {

    /**
     * Raw list of grid entries; emptied on category change and checked by updateEmptyView.
     */
    public ArrayList items;
    /**
     * Raw list read back as CategoryItem in selectCategory, so every element must be one, and
     * indices must line up with the category adapter's rows.
     */
    public ArrayList categories;
    public EpisodeListAdapter pageLoader;
    public RecyclerView recyclerView;
    public FrameLayout emptyContainer;
    public ProgressBar progressBar;
    public RecyclerView categoryRecyclerView;
    public CategoryAdapter categoryAdapter;
    /**
     * Keeps the last task started by fetchStreams so it can be cancelled on a category change;
     * null before any fetch.
     */
    public StreamLoadTask loadTask;
    public LoadingDialog loadingDialog;
    public StreamDataManager optionsDialog;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Boxed flags visible to helper classes; loading is set true right before a category reload is
     * posted.
     */
    public Boolean loading = false, refreshing = false, searching = false;
    public final ActivityAction categorySearchWatcher = new ActivityAction(this, 7);
    /**
     * pageNumber begins at 1 and is passed to every StreamLoadTask; selectedIndex starts on the
     * first category row.
     */
    public int pageNumber = 1, selectedIndex = 0;
    public String categoryId = "";

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_live_tv;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null flag compares unequal to TRUE, so orientation is locked to landscape only when
        // the flag is exactly TRUE.
        if(Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new ToolbarClickListener(MoviePlaylistActivity.this,0));
        // Tablets hide the toolbar back button; onKeyDown still handles the hardware back key.
        if(AppUtils.isTablet(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(this);
        // The dialog cannot be dismissed by the user; onDestroy cancels it if it is still up.
        loadingDialog.setCancelable(false);
        optionsDialog = new StreamDataManager(this, new RefreshCallbacks(this, 0));

        items = new ArrayList<>();
        categories = new ArrayList<>();

        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.movies_home));
        progressBar = findViewById(R.id.pb);
        emptyContainer = findViewById(R.id.fl_empty);

        recyclerView = findViewById(R.id.rv);
        GridLayoutManager layoutManager;
        // Each branch makes a one-span grid and then sets the real column count, 7 on tablets and
        // 5 on other devices; GridStateChecker receives this same manager.
        if(AppUtils.isTablet(this)) {
            layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setSpanCount(7);
        } else {
            layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setSpanCount(5);
        }
        recyclerView.setLayoutManager(layoutManager);
        ViewUtils.setupRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new GridStateChecker(this,layoutManager,5));

        categoryRecyclerView = findViewById(R.id.rv_cat);
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(this, 1, false);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        ViewUtils.setupRecyclerView(categoryRecyclerView);
        categoryRecyclerView.setHasFixedSize(true);

        findViewById(R.id.iv_filter).setOnClickListener(new ToolbarClickListener(MoviePlaylistActivity.this,1));

        // Posting with zero delay defers the first load until onCreate has finished and every view
        // and list is in place.
        new Handler().postDelayed(new ActivityRunnable(this,0),0);

        findViewById(R.id.iv_search).setOnClickListener(new ToolbarClickListener(MoviePlaylistActivity.this,2));
    }

    /**
     * Captures pageNumber and categoryId when called, so they must be set beforehand; the new task
     * overwrites loadTask.
     */
    public final void fetchStreams() {
        loadTask = new StreamLoadTask(this, pageNumber, categoryId, new DialogHolder(this, 5));
        loadTask.execute();
    }

    /**
     * Throws if position is outside categories or categoryAdapter has not been set. For example,
     * position 0 makes categoryId the id of categories.get(0) and highlights the first row.
     */
    public final void selectCategory(int position) {
        selectedIndex = position;
        categoryId = ((CategoryItem) categories.get(selectedIndex)).id;
        categoryAdapter.setSelectedPosition(selectedIndex);

        // Cancelling the old load and clearing items before reloading keeps earlier results out of
        // the grid. pageLoader may still be null, hence the check.
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        if(!items.isEmpty()) {
            items.clear();
        }
        if(pageLoader != null) {
            pageLoader.notifyDataSetChanged();
        }

        // loading is already true by the time the posted ActivityRunnable runs.
        loading = true;
        new Handler().postDelayed(new ActivityRunnable(this,2),0);
    }

    /**
     * Call after items changes so the grid and empty message stay in step with it.
     */
    public final void updateEmptyView() {

        if (!items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Removing old children first keeps repeated calls from adding duplicate empty-message
            // views.
            emptyContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_empty, null);
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(getString(R.string.err_no_data_found));
            emptyContainer.addView(view);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home presses are consumed on ACTION_DOWN by returning true; other keys and
        // actions go to super.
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

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Cancelling a showing dialog before super.onDestroy keeps it from outliving the window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
