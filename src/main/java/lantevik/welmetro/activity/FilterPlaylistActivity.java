/*
 * Shows a category list beside a playlist grid and loads one category's entries at a time.
 * onCreate builds the views and queues a FilterPlaylistRunnable for the first load. loadData runs
 * a PlaylistLoadTask for the current page and categoryId, reporting to a LoadCallback.
 * selectCategory stops the current task, empties the grid and queues a FilterPlaylistItemTask. The
 * helpers get this activity and share its public fields with it.
 */
package lantevik.welmetro.activity;

import app.adapter.CategoryAdapter;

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

import com.google.gson.internal.bind.LoadCallback;
import com.sb.koga.iptvplayer.R;

import async.PlaylistLoadTask;

import ui.ViewUtils;

import java.util.ArrayList;

import channel.ChannelAdapter;

import dialog.LoadingDialog;

import utils.AppUtils;

import app.callbacks.FilterPlaylistClickListener;
import callbacks.FilterPlaylistItemTask;
import app.callbacks.FilterPlaylistRunnable;
import app.callbacks.GridStateChecker;

import config.AppConfig;

import item.CategoryItem;

public class FilterPlaylistActivity extends AppCompatActivity {

    public FrameLayout emptyContainer;
    public ProgressBar progressBar;
    public RecyclerView contentRecyclerView;
    public RecyclerView categoryRecyclerView;
    public PlaylistLoadTask loadTask;
    public ChannelAdapter loader;
    public CategoryAdapter categoryAdapter;
    /**
     * Raw list, so entries are not type-checked when added; selectCategory clears this same object
     * rather than replacing it.
     */
    public ArrayList items;
    public ArrayList<CategoryItem> categories;
    public Boolean isLoading = false, isSelected = false, isSearching = false;
    public int page = 1;
    /**
     * Starts empty and is later set to a category name, not an id.
     */
    public String categoryId = "";
    /**
     * Index of the highlighted category row, starting at 0.
     */
    public int selectedIndex = 0;
    public LoadingDialog loadingDialog;
    public static final int defaultValue = 0;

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

        // Rotation is locked to landscape only when the config flag is exactly Boolean.TRUE.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new FilterPlaylistClickListener(this, 0));

        // On tablets the back arrow is hidden, though its click listener stays attached.
        if (AppUtils.isTablet(FilterPlaylistActivity.this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(FilterPlaylistActivity.this);
        loadingDialog.setCancelable(false);

        items = new ArrayList<>();
        categories = new ArrayList<>();

        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.live_tv_home));

        progressBar = findViewById(R.id.pb);
        emptyContainer = findViewById(R.id.fl_empty);

        contentRecyclerView = findViewById(R.id.rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        // Always five columns here, with no tablet case; the constructor's single span is replaced
        // at once.
        gridLayoutManager.setSpanCount(5);
        contentRecyclerView.setLayoutManager(gridLayoutManager);
        ViewUtils.setupRecyclerView(contentRecyclerView);
        contentRecyclerView.setHasFixedSize(true);
        // Mode 1 identifies this screen to the shared grid scroll listener.
        contentRecyclerView.addOnScrollListener(new GridStateChecker(this, gridLayoutManager, 1));

        categoryRecyclerView = findViewById(R.id.rv_cat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        categoryRecyclerView.setLayoutManager(layoutManager);
        ViewUtils.setupRecyclerView(categoryRecyclerView);
        categoryRecyclerView.setHasFixedSize(true);

        // The filter icon shares the listener class with the back arrow, told apart by the second
        // argument.
        findViewById(R.id.iv_filter).setOnClickListener(new FilterPlaylistClickListener(this, 1));

        // Queued with zero delay so the first load runs once onCreate has finished.
        new Handler().postDelayed(new FilterPlaylistRunnable(this, 0), 0L);

        findViewById(R.id.iv_search).setVisibility(View.INVISIBLE);
    }

    public final ActivityAction categorySearchWatcher = new ActivityAction(this, 3);

    public final void loadData(){
        // Unlike the channel loader, no start index is passed; only page and categoryId choose
        // what loads.
        loadTask = new PlaylistLoadTask(FilterPlaylistActivity.this, page, categoryId, new LoadCallback(11, this));
        loadTask.execute();
    }

    /**
     * Example: choosing position 2 sets selectedIndex to 2 and categoryId to
     * categories.get(2).name, cancels loadTask, clears items and queues the item task with 2 and
     * selector 1.
     */
    public final void selectCategory(int position) {
        selectedIndex = position;
        categoryId = categories.get(position).name;

        categoryAdapter.setSelectedPosition(position);

        if (null != loadTask) {
            loadTask.cancel(true);
        }

        // Cleared in place, so anything holding this list sees it empty before the new category
        // loads.
        if (!items.isEmpty()){
            items.clear();
        }

        if (null != loader) {
            loader.notifyDataSetChanged();
        }

        // Loading is marked true before the item task is queued.
        isLoading = true;
        new Handler().postDelayed(new FilterPlaylistItemTask(this, position, 1), 0L);
    }

    public final void updateEmptyView() {
        if (!items.isEmpty()){
            contentRecyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }else {
            contentRecyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Emptying the container first keeps repeated calls from stacking message views.
            emptyContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so it is attached only by the addView below.
            View emptyContainer = inflater.inflate(R.layout.layout_empty, null);
            TextView tv_empty_msg = emptyContainer.findViewById(R.id.tv_empty_msg);
            tv_empty_msg.setText(getString(R.string.err_no_data_found));
            this.emptyContainer.addView(emptyContainer);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy(){
        // A still-showing dialog is cancelled before teardown so it does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed only on key-down; other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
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
}
