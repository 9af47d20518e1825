/*
 * Android screen that searches content by a typed query and shows the results in a six-column
 * grid, or an empty-state message in their place. onCreate applies theme and orientation, reads
 * the "page" extra into pageType and wires the back, search and keyboard-action listeners.
 * performSearch lowercases the query and starts a Series, live or movie task for that page type,
 * each with a callback holding this activity. setEmpty swaps the visible view between the grid and
 * the empty message.
 */
package lantevik.welmetro.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import app.async.ApiTask;
import app.async.TaskRunner;

import config.AppConfig;

import prefs.PrefsManager;

import utils.AppUtils;

import app.callbacks.SearchClickListener;
import app.callbacks.SearchStateCallback;
import app.callbacks.ActivityEditorActionListener;

import ui.ViewUtils;

public class SearchActivity extends AppCompatActivity {

    /**
     * Passed as the listener code for the back button, while the search icon gets 1.
     */
    public static final int DEFAULT_VALUE = 0;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public EditText searchEditText;
    public PrefsManager prefsManager;
    public String pageType;

    public FrameLayout emptyLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Comparing against Boolean.TRUE treats a null flag as false, so the orientation stays
        // unlocked.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.iv_back_page).setOnClickListener(new SearchClickListener(this, DEFAULT_VALUE));

        if (AppUtils.isTvBox(SearchActivity.this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        prefsManager = new PrefsManager(SearchActivity.this);
        pageType = getIntent().getStringExtra("page");

        progressBar = findViewById(R.id.pb);
        emptyLayout = findViewById(R.id.fl_empty);

        recyclerView = findViewById(R.id.rv);

        // The span count of 1 is overridden at once, so the grid shows 6 columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setSpanCount(6);
        recyclerView.setLayoutManager(mLayoutManager);

        ViewUtils.setupRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);

        searchEditText = findViewById(R.id.edt_search);

        // The keyboard action listener is given this activity and the code 6.
        searchEditText.setOnEditorActionListener(new ActivityEditorActionListener(SearchActivity.this, 6));

        findViewById(R.id.iv_search).setOnClickListener(new SearchClickListener(this, 1));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only ACTION_DOWN events are handled: back and home are consumed and return true, and every
     * other key or action goes to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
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
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_search;
    }

    /**
     * A null argument fails the FALSE check, so it shows the empty state just as true does.
     */
    public final void setEmpty(Boolean isEmpty) {
        if (Boolean.FALSE.equals(isEmpty)) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking several empty-message views in the
            // frame.
            emptyLayout.removeAllViews();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty,null);
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(getString(R.string.err_no_data_found));
            emptyLayout.addView(view);
        }
    }

    /**
     * pageType comes from the intent, and a switch on a null String throws NullPointerException,
     * so the extra must be set. A value outside the five cases starts no task.
     */
    public final void performSearch() {
        switch (pageType) {
            case "Series":
                new ApiTask(SearchActivity.this, searchEditText.getText().toString().toLowerCase(),new SearchStateCallback(this, 0)).execute();
                break;
            case "MoviePlaylist":
                // Playlist page types pass true and plain types pass false to the same search
                // method, so "MoviePlaylist" and "Movie" differ only in that flag.
                searchMovies(true);
                break;
            case "LivePlaylist":
                searchLive(true);
                break;
            case "Live":
                searchLive(false);
                break;
            case "Movie":
                searchMovies(false);
                break;
        }
    }

    /**
     * Reads the query at call time, so each search uses the text as it is then, lowercased with
     * the default locale.
     */
    public final void searchLive(boolean isPlaylistType) {
        new TaskRunner(SearchActivity.this, isPlaylistType, searchEditText.getText().toString().toLowerCase(), new SearchStateCallback(this, 1)).execute();
    }

    /**
     * Runs the same task type as searchLive but reports to a ScreenCallbacks with code 17 rather
     * than a SearchStateCallback.
     */
    public final void searchMovies(boolean isPlaylistType) {
        new TaskRunner(
                SearchActivity.this,
                isPlaylistType,
                searchEditText.getText().toString().toLowerCase(), new ScreenCallbacks(17, this)
        ).execute();
    }

}
