/*
 * Shows series categories beside a paged grid of series. The list setup, grid clearing and empty
 * view come from MovieActivity's static helpers, and clicks and loading are handed to callback
 * classes that read and write this activity's public fields. A SeriesLoadTask posted from onCreate
 * starts the first load. selectCategory cancels the running VodLoadTask, clears the grid and posts
 * a SeriesCategoryRunnable, which sets the reset state. loadData copies that state into the paging
 * fields when it asks VodLoadTask for a category's first page.
 */
package lantevik.welmetro.activity;

import app.adapter.CategoryAdapter;
import app.adapter.EpisodeListAdapter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import async.VodLoadTask;

import java.util.ArrayList;

import dialog.LoadingDialog;

import utils.AppUtils;

import app.callbacks.DialogHolder;
import app.callbacks.SeriesCategoryRunnable;
import app.callbacks.SeriesClickListener;
import app.callbacks.SeriesLoadTask;

import config.AppConfig;

import item.CategoryItem;

/**
 * Series screen: the stored series categories (with favourites and recently watched) beside a
 * paged poster grid, with search and the sort order. Picking a category restarts loading from a
 * cleared list; a series opens its details.
 */
public class SeriesActivity extends AppCompatActivity {

    public FrameLayout emptyContainer;
    public ProgressBar progressBar;
    public RecyclerView contentRecyclerView;
    public RecyclerView categoryRecyclerView;
    public VodLoadTask loadTask;
    public EpisodeListAdapter loader;
    public CategoryAdapter categoryAdapter;
    /**
     * The grid's series; seriesList is the same list under the name SeriesCategoryRunnable and
     * SeriesCallback use.
     */
    public ArrayList items, seriesList;
    public ArrayList<CategoryItem> categoryList;
    /**
     * The paging state that GridStateChecker and DialogHolder read: the end was reached, rows are
     * appended, a next page is loading. Boxed, so never assign null.
     */
    public Boolean isLoading = false, isSelected = false, isSearching = false;
    /**
     * The same state as SeriesCategoryRunnable resets it on a category switch; loadData takes it over
     * for a category's first page.
     */
    public Boolean isEndReached = false, isScrolling = false, isLoadingMore = false;
    public int page = 1;
    public String categoryId = "0";
    /**
     * 0 a category, 1 the favourites, 2 the recently watched: startIndex as the grid's paging reads
     * it, listMode as SeriesCategoryRunnable sets it.
     */
    public int startIndex = 0, listMode = 0;
    /**
     * The selected category: categoryPosition for SeriesCategoryRunnable, selectedIndex for
     * SeriesLoadTask.
     */
    public int categoryPosition = 1, selectedIndex = 1;
    public LoadingDialog loadingDialog;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        // The activity_live_tv layout supplies every id onCreate looks up: rv, rv_cat, pb,
        // fl_empty, iv_filter and iv_search.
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

        findViewById(R.id.iv_back_page).setOnClickListener(new SeriesClickListener(this, 0));
        // On a tablet the on-screen back button is hidden; the back key still works through
        // onKeyDown.
        if (AppUtils.isTablet(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so a load in progress cannot be dismissed by the user.
        loadingDialog.setCancelable(false);

        // One list under two names: clearing or filling either one changes both.
        items = seriesList = new ArrayList<>();
        categoryList = new ArrayList<>();

        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.series));

        progressBar = findViewById(R.id.pb);
        emptyContainer = findViewById(R.id.fl_empty);

        contentRecyclerView = findViewById(R.id.rv);
        categoryRecyclerView = findViewById(R.id.rv_cat);
        MovieActivity.setUpLists(this, contentRecyclerView, categoryRecyclerView, 6);

        findViewById(R.id.iv_filter).setOnClickListener(new SeriesClickListener(this, 1));
        findViewById(R.id.iv_search).setOnClickListener(new SeriesClickListener(this, 2));

        // Posted, so the categories load once every view above is bound.
        new Handler().postDelayed(new SeriesLoadTask(this, 0), 0L);
    }

    /**
     * Loads the next page of the selected category. A category's first page (page 1) starts from
     * the state SeriesCategoryRunnable set; later pages keep the grid's paging state.
     */
    public final void loadData() {
        // Example: after a switch to the favourites, SeriesCategoryRunnable sets listMode to 1 and
        // the reset flags. Page 1 copies them, so startIndex becomes 1. For page 2 startIndex
        // stays 1, and the flags keep whatever paging has made of them.
        if (page == 1) {
            startIndex = listMode;
            isLoading = isEndReached;
            isSelected = isScrolling;
            isSearching = isLoadingMore;
        }
        // A new task for each page. The last one is kept in loadTask so selectCategory can cancel
        // it through clearGrid.
        loadTask = new VodLoadTask(this, page, categoryId, startIndex, Boolean.TRUE, new DialogHolder(this, 6));
        loadTask.execute();
    }

    /**
     * position must index into categoryList. The old load is cancelled and the grid cleared before
     * SeriesCategoryRunnable loads the new category.
     */
    public final void selectCategory(int position) {
        // Both indices are set together, so the runnable and the load task agree on the category.
        categoryPosition = selectedIndex = position;
        // A position outside categoryList makes this get throw IndexOutOfBoundsException.
        categoryId = categoryList.get(position).id;
        categoryAdapter.setSelectedPosition(position);

        // Receives the running task, the list and the adapter; because items and seriesList are
        // one list, both are emptied.
        MovieActivity.clearGrid(loadTask, items, loader);

        // Results that still arrive for the old category are ignored until loadData starts.
        isLoading = true;
        // Posted rather than run here, so the new category loads after this call and the click
        // handling return.
        new Handler().postDelayed(new SeriesCategoryRunnable(this, position, 1), 0L);
    }

    public final void updateEmptyView() {
        // The empty panel shows while items is empty, and the grid shows otherwise.
        MovieActivity.showEmpty(this, items, contentRecyclerView, emptyContainer);
    }

    @Override
    public final void onDestroy() {
        // Cancelled before super.onDestroy, so the dialog's window goes before the activity's.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled; everything else goes to the default handling.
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
