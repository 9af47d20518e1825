/*
 * Builds a screen with a vertical category list beside a grid of streams, and loads streams for
 * whichever category is selected. onCreate applies the theme, sets up both lists and the toolbar
 * listeners, then posts the first load to the main thread. fetchStreams starts a StreamLoadTask
 * from the shared pageNumber and categoryId. selectCategory changes that state, empties the grid
 * and posts a reload. updateEmptyView swaps the grid for a "no data" message when items is empty.
 * State lives in public fields so the helper listeners and tasks, which are given this activity,
 * can read and change it.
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

import async.StreamLoadTask;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.welmetro.ui.StreamDataManager;

import ui.ViewUtils;

import java.util.ArrayList;

import channel.ChannelAdapter;

import dialog.LoadingDialog;

import item.CategoryItem;

import utils.AppUtils;

import app.callbacks.DialogHolder;
import app.callbacks.LiveTvPlaylistClickListener;
import app.callbacks.LiveTvPlaylistCallback;
import app.callbacks.LiveTvLoadTask;
import app.callbacks.LiveTvPlaylistCategoryTask;
import app.callbacks.GridStateChecker;

public class LiveTvPlaylistActivity extends AppCompatActivity {

    /**
     * Raw list of grid entries; selectCategory clears it, and updateEmptyView checks whether it is
     * empty to decide which view to show.
     */
    public ArrayList items;
    /**
     * Raw list whose elements selectCategory casts to CategoryItem, so every entry must be a
     * CategoryItem and its positions must match the category adapter's rows.
     */
    public ArrayList categories;
    public ChannelAdapter pageLoader;
    public RecyclerView recyclerView;
    public FrameLayout emptyContainer;
    public ProgressBar progressBar;
    public RecyclerView categoryRecyclerView;
    public CategoryAdapter categoryAdapter;
    /**
     * Latest load started by fetchStreams, kept so selectCategory can cancel it; null until the
     * first fetch.
     */
    public StreamLoadTask loadTask;
    public LoadingDialog loadingDialog;
    public StreamDataManager optionsDialog;
    public static final int REQUEST_CODE = 0;
    /**
     * Boxed flags shared with helper classes through public access; selectCategory sets loading
     * before posting its reload.
     */
    public Boolean loading = false, refreshing = false, searching = false;
    public final ActivityAction categorySearchWatcher = new ActivityAction(this, 5);
    /**
     * pageNumber starts at 1 and goes into each StreamLoadTask; selectedIndex is the highlighted
     * category row, starting at row 0.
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
        // Boolean.TRUE.equals treats a null flag as false, so landscape is forced only when the
        // flag is exactly TRUE.
        if(Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new LiveTvPlaylistClickListener(LiveTvPlaylistActivity.this,0));
        // On tablets the on-screen back button is hidden; the hardware back key is still handled
        // in onKeyDown.
        if(AppUtils.isTablet(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(this);
        // Back presses and outside taps cannot dismiss the dialog; onDestroy closes it if it is
        // still showing.
        loadingDialog.setCancelable(false);
        optionsDialog = new StreamDataManager(this, new LiveTvPlaylistCallback(this,0));

        items = new ArrayList<>();
        categories = new ArrayList<>();

        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.live_tv_home));
        progressBar = findViewById(R.id.pb);
        emptyContainer = findViewById(R.id.fl_empty);

        //items
        recyclerView = findViewById(R.id.rv);
        GridLayoutManager layoutManager;
        // Both branches start from a one-span grid and then widen it, to 6 columns on tablets and
        // 5 otherwise; the same manager goes to GridStateChecker.
        if(AppUtils.isTablet(this)) {
            layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setSpanCount(6);
        } else {
            layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setSpanCount(5);
        }
        recyclerView.setLayoutManager(layoutManager);
        ViewUtils.setupRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new GridStateChecker(this,layoutManager,3));

        //categories
        categoryRecyclerView = findViewById(R.id.rv_cat);
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(this, 1, false);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        ViewUtils.setupRecyclerView(categoryRecyclerView);
        categoryRecyclerView.setHasFixedSize(true);

        findViewById(R.id.iv_filter).setOnClickListener(new LiveTvPlaylistClickListener(LiveTvPlaylistActivity.this,1));

        // A zero-delay post on a Handler for this main thread runs only after onCreate returns, so
        // every field above is set when the initial load starts.
        new Handler().postDelayed(new LiveTvLoadTask(this,0),0);

        findViewById(R.id.iv_search).setOnClickListener(new LiveTvPlaylistClickListener(LiveTvPlaylistActivity.this,2));
    }

    /**
     * Uses pageNumber and categoryId as they are at call time, so callers must update them first;
     * the new task replaces loadTask.
     */
    public final void fetchStreams() {
        loadTask = new StreamLoadTask(this, pageNumber, categoryId, new DialogHolder(this, 3));
        loadTask.execute();
    }

    /**
     * position must be a valid index into categories, and categoryAdapter must already exist, or
     * the calls below throw. For example, position 2 sets selectedIndex to 2, takes
     * categories.get(2).id as categoryId and highlights row 2.
     */
    public final void selectCategory(int position) {
        selectedIndex = position;
        categoryId = ((CategoryItem) categories.get(selectedIndex)).id;
        categoryAdapter.setSelectedPosition(selectedIndex);

        // The previous task is cancelled and items emptied before the reload, so the grid drops
        // the old category's entries. pageLoader is null-checked because it may not exist yet.
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        if(!items.isEmpty()) {
            items.clear();
        }
        if(pageLoader != null) {
            pageLoader.notifyDataSetChanged();
        }

        loading = true;
        new Handler().postDelayed(new LiveTvPlaylistCategoryTask(this,position,1),0);
    }

    /**
     * Call after items changes, so the visible view matches the list.
     */
    public final void updateEmptyView() {

        if (!items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Clearing first stops repeated calls from stacking several empty-message views.
            emptyContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_empty, null);
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(getString(R.string.err_no_data_found));
            emptyContainer.addView(view);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events for back and home are consumed by returning true, so super never
        // receives them; all other keys fall through.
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
        // Closing a showing dialog before super.onDestroy keeps it from outliving the activity's
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

}
