/*
 * Runs the movie browser. onCreate builds the grid and category list through setUpLists, then
 * posts MovieLoadRunnable to load categories. Picking a category cancels the running VodLoadTask,
 * empties the shared list, raises isLoading and posts MovieCategoryRunnable, which leads to
 * loadData. loadData builds a VodLoadTask for page, categoryId and startIndex. The two sets of
 * boxed flags carry the paging state between this class, GridStateChecker, DialogHolder and
 * MovieCategoryRunnable. They are copied across only when page is 1. setUpLists, clearGrid and
 * showEmpty are static and take the views they act on as arguments.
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

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import async.VodLoadTask;

import ui.ViewUtils;

import java.util.ArrayList;

import dialog.LoadingDialog;

import utils.AppUtils;

import app.callbacks.DialogHolder;
import app.callbacks.GridStateChecker;
import app.callbacks.MovieCategoryRunnable;
import app.callbacks.MovieClickListener;
import app.callbacks.MovieLoadRunnable;

import config.AppConfig;

import item.CategoryItem;

/**
 * Movies screen: the stored movie categories (with favourites and recently watched) beside a paged
 * poster grid, with search and the sort order. Picking a category restarts loading from a cleared
 * list; a movie opens its details.
 */
public class MovieActivity extends AppCompatActivity {

    public FrameLayout emptyContainer;
    public ProgressBar progressBar;
    public RecyclerView contentRecyclerView;
    public RecyclerView categoryRecyclerView;
    public VodLoadTask loadTask;
    public EpisodeListAdapter loader;
    public CategoryAdapter categoryAdapter;
    /**
     * The grid's movies; movieList is the same list under the name MovieCategoryRunnable uses.
     */
    public ArrayList items, movieList;
    public ArrayList<CategoryItem> categoryList;
    /**
     * The paging state that GridStateChecker and DialogHolder read: the end was reached, rows are
     * appended, a next page is loading. Boxed, so never assign null.
     */
    public Boolean isLoading = false, isSelected = false, isSearching = false;
    /**
     * The same state as MovieCategoryRunnable resets it on a category switch; loadData takes it over
     * for a category's first page.
     */
    public Boolean isEndReached = false, isScrolling = false, isLoadingMore = false;
    /**
     * loadData copies the category state over only while this is 1.
     */
    public int page = 1;
    /**
     * Stays "0" until selectCategory reads an id from categoryList.
     */
    public String categoryId = "0";
    /**
     * 0 a category, 1 the favourites, 2 the recently watched: startIndex as the grid's paging reads
     * it, listMode as MovieCategoryRunnable sets it.
     */
    public int startIndex = 0, listMode = 0;
    public int categoryPosition = 1;
    /**
     * Built in onCreate and cancelled in onDestroy if it is still showing.
     */
    public LoadingDialog loadingDialog;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        // The live TV layout is reused, so the ids rv, rv_cat, pb and fl_empty come from it.
        return R.layout.activity_live_tv;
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

        findViewById(R.id.iv_back_page).setOnClickListener(new MovieClickListener(this, 0));
        // On tablets the back arrow is hidden, and the back key is handled in onKeyDown instead.
        if (AppUtils.isTablet(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it while it shows.
        loadingDialog.setCancelable(false);

        // One list object under two names, so clearing items also empties movieList.
        items = movieList = new ArrayList<>();
        categoryList = new ArrayList<>();

        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.movies_home));

        progressBar = findViewById(R.id.pb);
        emptyContainer = findViewById(R.id.fl_empty);

        contentRecyclerView = findViewById(R.id.rv);
        categoryRecyclerView = findViewById(R.id.rv_cat);
        // Mode 4 tells GridStateChecker which screen's paging it drives.
        setUpLists(this, contentRecyclerView, categoryRecyclerView, 4);

        findViewById(R.id.iv_filter).setOnClickListener(new MovieClickListener(this, 1));
        findViewById(R.id.iv_search).setOnClickListener(new MovieClickListener(this, 2));

        // Posted, so the categories load once every view above is bound.
        new Handler().postDelayed(new MovieLoadRunnable(this, 0), 0L);
    }

    /**
     * Loads the next page of the selected category. A category's first page (page 1) starts from
     * the state MovieCategoryRunnable set; later pages keep the grid's paging state.
     */
    public final void loadData() {
        // Worked case: MovieCategoryRunnable sets listMode 1 for the favourites. With page 1,
        // startIndex becomes 1 and the three grid flags take the runnable's values. Later pages
        // skip this copy and keep whatever the grid has set.
        if (page == 1) {
            startIndex = listMode;
            isLoading = isEndReached;
            isSelected = isScrolling;
            isSearching = isLoadingMore;
        }
        // The previous task reference is overwritten, and clearGrid only ever cancels the one
        // stored here.
        loadTask = new VodLoadTask(this, page, categoryId, startIndex, Boolean.FALSE, new DialogHolder(this, 4));
        loadTask.execute();
    }

    /**
     * position must index into categoryList. The old load is cancelled and the grid cleared before
     * MovieCategoryRunnable loads the new category.
     */
    public final void selectCategory(int position) {
        // The position and id are stored before the grid clears, so the runnable sees the new
        // category.
        categoryPosition = position;
        // A position outside categoryList throws IndexOutOfBoundsException here.
        categoryId = categoryList.get(position).id;
        categoryAdapter.setSelectedPosition(position);

        // loader can still be null before any page has been shown, and clearGrid allows for that.
        clearGrid(loadTask, items, loader);

        // Results that still arrive for the old category are ignored until loadData starts.
        isLoading = true;
        // Posted with zero delay, so it runs after the current click handling returns.
        new Handler().postDelayed(new MovieCategoryRunnable(this, position, 1), 0L);
    }

    public final void updateEmptyView() {
        showEmpty(this, items, contentRecyclerView, emptyContainer);
    }

    /**
     * The poster grid (paged through GridStateChecker in the screen's mode) and the category list
     * of the movie and series screens.
     */
    public static void setUpLists(AppCompatActivity activity, RecyclerView grid, RecyclerView categories, int mode) {
        // Six columns on tablets and five otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, AppUtils.isTablet(activity) ? 6 : 5);
        grid.setLayoutManager(gridLayoutManager);
        ViewUtils.setupRecyclerView(grid);
        grid.setHasFixedSize(true);
        // The scroll listener is added once here, so calling setUpLists again on the same grid
        // would stack a second one.
        grid.addOnScrollListener(new GridStateChecker(activity, gridLayoutManager, mode));

        // Orientation 1 is RecyclerView.VERTICAL, and the list is not reversed.
        categories.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        ViewUtils.setupRecyclerView(categories);
        categories.setHasFixedSize(true);
    }

    /**
     * Cancels the running page load and empties the grid before another category loads.
     */
    public static void clearGrid(VodLoadTask loadTask, ArrayList items, EpisodeListAdapter loader) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (!items.isEmpty()) {
            items.clear();
        }
        // Redraws the grid after the clear, so stale posters disappear at once.
        if (loader != null) {
            loader.notifyDataSetChanged();
        }
    }

    /**
     * Shows the grid when it has items, otherwise the empty view with its message.
     */
    public static void showEmpty(AppCompatActivity activity, ArrayList items, RecyclerView grid,
                                 FrameLayout emptyContainer) {
        if (!items.isEmpty()) {
            grid.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            grid.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Earlier empty views are removed first, so repeated calls keep exactly one message.
            emptyContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and then added, so the container holds it as a plain
            // child.
            View emptyView = inflater.inflate(R.layout.layout_empty, null);
            ((TextView) emptyView.findViewById(R.id.tv_empty_msg)).setText(activity.getString(R.string.err_no_data_found));
            emptyContainer.addView(emptyView);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancelled here so the dialog does not outlive its activity window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events of back and home are consumed; every other key goes to super.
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
