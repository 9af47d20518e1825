/*
 * Lists saved users in a grid and shows an add-user panel when the list is empty. onCreate builds
 * the helpers, the database handle and a non-cancelable loading dialog, sets up the RecyclerView,
 * then starts LoadUsersTask with this activity. updateEmptyState switches between the grid and the
 * empty panel based on userList. Back opens an exit confirmation dialog instead of closing the
 * screen, and onDestroy dismisses the loading dialog and closes the database.
 */
package lantevik.welmetro.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickHandler;
import app.callbacks.LoadUsersTask;
import app.callbacks.UsersListClickListener;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.welmetro.ui.StreamDataManager;

import database.DatabaseHelper;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Objects;

import prefs.PrefsManager;

import utils.AppUtils;

import ui.ViewUtils;

public class UsersListActivity extends AppCompatActivity {

    /**
     * Starts empty in onCreate; updateEmptyState decides what to show only from whether this list
     * is empty.
     */
    public ArrayList userList;
    public StreamDataManager helper;
    public FrameLayout emptyView;
    public RecyclerView recyclerView;
    public DatabaseHelper userDb;
    public PrefsManager sharedPref;
    public LoadingDialog loadingDialog;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_users_list;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(AppConfig.liveFlag)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        helper = new StreamDataManager(this, 3);
        sharedPref = new PrefsManager(this);
        userDb = new DatabaseHelper(this);
        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so back or an outside touch cannot dismiss it while it is showing.
        loadingDialog.setCancelable(false);
        userList = new ArrayList<>();
        emptyView = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv);
        int columnNumber = 2;
        // Column count depends on the device type
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, columnNumber);
        // A TV box gets 4 columns instead of 2; the manager is rebuilt with that count.
        if (AppUtils.isTvBox(this)){
            columnNumber = 4;
            mLayoutManager = new GridLayoutManager(this, columnNumber);
        }
        mLayoutManager.setSpanCount(columnNumber);
        recyclerView.setLayoutManager(mLayoutManager);
        ViewUtils.setupRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        // Started as the last setup step, once the list, views, helpers and database handle all
        // exist; it is given this activity and an empty String array.
        new LoadUsersTask(this, 5).execute(new String[0]);
        findViewById(R.id.ll_user_add).setOnClickListener(new UsersListClickListener(this, 0));
    }

    /**
     * Empty list: the grid is hidden and the empty frame is visible; otherwise the reverse. For
     * example, an empty list after loading shows the add-user panel.
     */
    public final void updateEmptyState() {
        if (!userList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls with an empty list from stacking several copies
            // of the add-user layout in the frame.
            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the frame is where the view is added, by addView
            // below.
            View view = inflater.inflate(R.layout.layout_add_user, null);
            View btnAdd = view.findViewById(R.id.ll_empty_try);
            btnAdd.setOnClickListener(new UsersListClickListener(this, 1));
            emptyView.addView(view);
        }
    }
    @Override
    public final void onBackPressed() {
        // super.onBackPressed is never called here, so back never closes the screen directly; only
        // the dialog's yes button, through ClickHandler code 15, acts on the exit.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_exit);
        View mImageViewClose = dialog.findViewById(R.id.iv_close);
        View mButtonNo = ViewUtils.bindView(dialog, 0, mImageViewClose, R.id.tv_cancel);
        View mButtonYes = ViewUtils.bindView(dialog, 1, mButtonNo, R.id.tv_do_exit);
        mButtonYes.setOnClickListener(new ClickHandler(dialog, 15, this));
        // requireNonNull fails fast if the dialog has no window. A transparent window background
        // lets the dialog layout's own shape show without the default frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        Window window = dialog.getWindow();
        ThemeUtils.applyDialogWindowStyle(window);
        // Set after show so the full-width, content-height size applies to the window now on
        // screen.
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // cancelled first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // Closing is wrapped so a failure only prints a stack trace and super.onDestroy still
        // runs.
        try {
            userDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the settings screens, only the back key is handled here; home and other keys go
        // to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
