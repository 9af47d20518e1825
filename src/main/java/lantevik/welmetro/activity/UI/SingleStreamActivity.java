/*
 * Reads the whole "single" table once in onCreate into streamList, closes the database, and shows
 * the rows in a grid through ListAdapter, with BackCallback mode 23 as its callback and 2 as its
 * mode. Nothing in this class reloads the list, so a stream added or removed elsewhere shows only
 * when the activity is created again. With no rows, an empty-state layout is added on top. Back
 * opens the same exit dialog as PlaylistActivity.
 */
package lantevik.welmetro.activity.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ListAdapter;
import app.callbacks.ClickHandler;

import callback.BackCallback;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Objects;

import lantevik.welmetro.activity.AddSingleURLActivity;

import model.SingleStream;

import ui.ViewUtils;

import utils.AppUtils;

/**
 * Home screen of the single-stream login: the saved stream URLs of the "single" table. A row
 * plays its stream in PlayerSingleURLActivity, a long press deletes it, and the add button opens
 * AddSingleURLActivity.
 */
public class SingleStreamActivity extends AppCompatActivity {

    /** The rows of the list, in the adapter's order. */
    public ArrayList streamList;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_single_stream;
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
        findViewById(R.id.ll_user_add).setOnClickListener(
                v -> startActivity(new Intent(this, AddSingleURLActivity.class)));

        streamList = new ArrayList<>();
        DatabaseHelper database = new DatabaseHelper(this);
        // All three columns are read as strings, id included; try-with-resources closes the cursor
        // before the database is closed below.
        try (Cursor cursor = database.database.rawQuery("SELECT id, name, url FROM single", null)) {
            while (cursor.moveToNext()) {
                streamList.add(new SingleStream(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        // Closed only after the cursor is done, as the cursor reads through this connection.
        database.close();

        RecyclerView recyclerView = findViewById(R.id.rv);
        // Four columns on a TV box, two otherwise.
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppUtils.isTvBox(this) ? 4 : 2));
        ViewUtils.setupRecyclerView(recyclerView);
        recyclerView.setAdapter(new ListAdapter(this, streamList, new BackCallback(23, this), 2));
        // Checked once; the empty view is not removed if rows appear later.
        if (streamList.isEmpty()) {
            FrameLayout emptyView = findViewById(R.id.fl_empty);
            emptyView.setVisibility(View.VISIBLE);
            // Inflated without a parent, so the layout's root drops its own layout params;
            // FrameLayout's defaults then make it fill the frame.
            emptyView.addView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_empty, null));
        }
    }

    /** Back asks in the exit dialog before leaving. */
    @Override
    public final void onBackPressed() {
        Dialog dialog = new Dialog(this);
        // Must come before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_exit);
        ViewUtils.bindView(dialog, 1,
                ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel),
                R.id.tv_do_exit).setOnClickListener(new ClickHandler(dialog, 15, this));
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ThemeUtils.applyDialogWindowStyle(dialog.getWindow());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
