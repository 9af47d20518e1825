/*
 * Sets up a screen with a vertical category list and a channel grid, then loads channels one
 * category at a time. onCreate wires the views and queues a FilterLoadTask. loadData starts a
 * ChannelLoadTask with the current page, categoryId and startIndex and a LoadCallback.
 * selectCategory stops the running load, empties the grid and queues a FilterItemTask for the
 * chosen row. Each helper is handed this activity and works on its public fields.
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

import async.ChannelLoadTask;

import ui.ViewUtils;

import java.util.ArrayList;

import channel.ChannelAdapter;

import dialog.LoadingDialog;

import app.callbacks.FilterClickListener;
import app.callbacks.FilterItemTask;
import app.callbacks.FilterLoadTask;
import app.callbacks.GridStateChecker;

import config.AppConfig;

import item.CategoryItem;
import model.Channel;

import utils.AppUtils;

public class FilterActivity extends AppCompatActivity {

    public FrameLayout emptyContainer;
    public ProgressBar progressBar;
    public RecyclerView contentRecyclerView;
    public RecyclerView categoryRecyclerView;
    public ChannelLoadTask loadTask;
    public ChannelAdapter loader;
    public CategoryAdapter categoryAdapter;
    public ArrayList<Channel> items;
    public ArrayList<CategoryItem> categories;
    /**
     * Boxed flags start as false rather than null, so unboxing them cannot throw.
     */
    public Boolean isLoading = false, isSelected = false, isSearching = false;
    public int page = 1;
    /**
     * Category key sent with each load; it starts as "0" and is replaced by the chosen row's id in
     * selectCategory.
     */
    public String categoryId = "0";
    public int startIndex = 0;
    public int selectedIndex = 1;
    public LoadingDialog loadingDialog;
    public static final int DEFAULT_VALUE = 0;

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

        // Landscape is forced only when the flag equals Boolean.TRUE; a null or false flag leaves
        // orientation alone.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new FilterClickListener(this, 0));

        if (AppUtils.isTablet(FilterActivity.this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(FilterActivity.this);
        // Not cancelable, so back presses and outside touches cannot dismiss the dialog while it
        // shows.
        loadingDialog.setCancelable(false);

        items = new ArrayList<>();
        categories = new ArrayList<>();

        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.live_tv_home));

        progressBar = findViewById(R.id.pb);
        emptyContainer = findViewById(R.id.fl_empty);

        contentRecyclerView = findViewById(R.id.rv);
        // Both branches start at one span and then set the real count: 6 columns on a tablet, 5
        // otherwise.
        GridLayoutManager gridLayoutManager;
        if (AppUtils.isTablet(this)){
            gridLayoutManager = new GridLayoutManager(this, 1);
            gridLayoutManager.setSpanCount(6);
        }else {
            gridLayoutManager = new GridLayoutManager(this, 1);
            gridLayoutManager.setSpanCount(5);
        }
        contentRecyclerView.setLayoutManager(gridLayoutManager);
        ViewUtils.setupRecyclerView(contentRecyclerView);
        contentRecyclerView.setHasFixedSize(true);
        // The trailing 0 tells this shared scroll listener it serves this screen; the playlist and
        // live TV screens pass 1 and 2.
        contentRecyclerView.addOnScrollListener(new GridStateChecker(this, gridLayoutManager, 0));

        categoryRecyclerView = findViewById(R.id.rv_cat);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal order, giving
        // a top-to-bottom list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        categoryRecyclerView.setLayoutManager(layoutManager);
        ViewUtils.setupRecyclerView(categoryRecyclerView);
        categoryRecyclerView.setHasFixedSize(true);

        findViewById(R.id.iv_filter).setOnClickListener(new FilterClickListener(this, 1));

        // A zero delay still defers the first load to a later pass of the main thread's queue, so
        // it runs after onCreate returns.
        new Handler().postDelayed(new FilterLoadTask(this, 0), 0L);

        findViewById(R.id.iv_search).setVisibility(View.INVISIBLE);
    }

    /**
     * Built when the instance is constructed, before onCreate runs, because field initializers
     * execute first.
     */
    public final ActivityAction categorySearchWatcher = new ActivityAction(this, 2);

    /**
     * Each call makes a new task and keeps it in loadTask so a later selectCategory can cancel it.
     */
    public final void loadData(){
        loadTask = new ChannelLoadTask(FilterActivity.this, page, categoryId, startIndex, new LoadCallback(10, this));
        loadTask.execute();
    }

    /**
     * categories must hold the position and categoryAdapter must be set, since neither is checked;
     * a bad position throws after only selectedIndex has changed.
     */
    public final void selectCategory(int position) {
        selectedIndex = position;
        categoryId = categories.get(position).id;

        categoryAdapter.setSelectedPosition(position);

        if (null != loadTask) {
            loadTask.cancel(true);
        }

        if (!items.isEmpty()){
            items.clear();
        }

        // Notifying after the clear makes the grid drop its old rows at once; the null check
        // covers the case where no adapter is attached yet.
        if (null != loader) {
            loader.notifyDataSetChanged();
        }

        isLoading = true;
        new Handler().postDelayed(new FilterItemTask(this, position, 1), 0L);
    }

    public final void updateEmptyView() {
        if (!items.isEmpty()){
            contentRecyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }else {
            contentRecyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Old children are removed first, so calling this twice with no items still leaves
            // exactly one message view.
            emptyContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This local view shadows the field, which is why the add below goes through
            // this.emptyContainer.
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
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events for back and home are consumed with true; everything else goes to
        // the superclass.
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
