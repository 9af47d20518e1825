/*
 * Lists finished downloads. On every onResume, refreshList rereads download_movie through the
 * adapter's database into downloadList, newest row first, then shows either the grid or a freshly
 * inflated empty layout. Each row's icon and video address are decoded by the adapter's loader
 * before a DownloadItem is built, and the temporary file name is kept on the item.
 */
package lantevik.welmetro.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MovieListAdapter;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import handlers.BackClickListener;

import java.util.ArrayList;

import model.DownloadItem;

import ui.ViewUtils;

import utils.AppUtils;

/**
 * The downloaded movies of download_movie in a grid: a tile plays its file in
 * PlayerDownloadActivity, a long press deletes it.
 */
public class DownloadActivity extends AppCompatActivity {

    /** The adapter's items, newest download first. */
    public ArrayList downloadList;
    public MovieListAdapter adapter;
    public RecyclerView recyclerView;
    public FrameLayout emptyView;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_download;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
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
        // Mode 22 has no case in BackClickListener, so it falls to the default and acts as back.
        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(22, this));
        // On TV boxes the arrow is hidden, and the remote's back key still reaches the activity.
        if (AppUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        // The adapter receives this list itself, so refreshList refills it in place rather than
        // replacing it.
        downloadList = new ArrayList<>();
        emptyView = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv);
        // The adapter sizes its tiles for six columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        ViewUtils.setupRecyclerView(recyclerView);
        // Built with a Context, ScreenCallbacks is the decoder of the stored texts; its owner is this screen.
        adapter = new MovieListAdapter(this, downloadList, new ScreenCallbacks(this));
        recyclerView.setAdapter(adapter);
    }

    /** Downloads finished while away show on return. */
    @Override
    public final void onResume() {
        super.onResume();
        refreshList(true);
    }

    /**
     * With reload the list is read again from download_movie; either way the grid or, when
     * nothing is downloaded, the empty view shows.
     */
    public final void refreshList(boolean reload) {
        // false skips the query and only recomputes the visibility from the list as it stands.
        if (reload) {
            downloadList.clear();
            // The cursor is closed by try-with-resources even if a row fails. Columns are read by
            // index, so the SELECT order must match the getString calls: 0 name, 1 stream id, 2
            // icon, 3 video url, 4 container, 5 temp name.
            try (Cursor cursor = adapter.cache.database.rawQuery("SELECT name, stream_id, stream_icon, video_url,"
                    + " container, temp_name FROM download_movie ORDER BY id DESC", null)) {
                while (cursor.moveToNext()) {
                    // %27 is the percent-encoding of an apostrophe, so stored names come back
                    // readable.
                    DownloadItem item = new DownloadItem(cursor.getString(0).replace("%27", "'"), cursor.getString(1),
                            adapter.loader.decode(cursor.getString(2)), adapter.loader.decode(cursor.getString(3)), cursor.getString(4));
                    item.tempName = cursor.getString(5);
                    downloadList.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
        if (!downloadList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Old empty views are removed first, so repeated refreshes keep only one copy.
            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's own layout params are ignored and FrameLayout
            // defaults apply.
            emptyView.addView(inflater.inflate(R.layout.layout_empty, null));
        }
    }
}
