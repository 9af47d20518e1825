/*
 * Runs the home dashboard of the app. It shows the connection type, today's date, the signed-in
 * user and their expiry date, and tiles for live TV, movies and series. For each category, the
 * session string "date_tv", "date_movies" or "date_series" decides what happens: an empty value
 * makes the tile start a fetch, while a non-empty value lets the tile open that category's screen
 * and show a "Last updated" line. onCreate wires every clickable view to onClick, starts a login
 * task when the network is up, and schedules a delayed start for each category whose AppConfig
 * flag is "1". onBackPressed, and the back key through onKeyDown, either finish at once or show an
 * exit dialog, and onDestroy closes the database helper.
 */
package lantevik.welmetro.activity.UI;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import app.async.ApiTask;
import tasks.CategoryTask;
import app.async.LoginTask;

import app.welmetro.ui.StreamDataManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import prefs.PrefsManager;

import lantevik.welmetro.activity.CatchUpActivity;
import lantevik.welmetro.activity.CategoriesActivity;
import lantevik.welmetro.activity.DownloadActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.MultipleScreenActivity;
import lantevik.welmetro.activity.NotificationsActivity;
import lantevik.welmetro.activity.ProfileActivity;
import lantevik.welmetro.activity.RadioActivity;
import lantevik.welmetro.activity.SeriesActivity;
import lantevik.welmetro.activity.Setting.SettingActivity;
import lantevik.welmetro.activity.UsersListActivity;

import dialog.LoadingDialog;

import okhttp3.MultipartBody;

import utils.AppUtils;

import app.callbacks.DialogHolder;
import app.callbacks.ClickHandler;

import listeners.TrailerExtractor;
import listeners.RenewCallback;
import listeners.DelayedStarter;

import config.AppConfig;
import ui.ViewUtils;
import database.DatabaseHelper;
import network.NetworkUtil;

public class OneUIActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starting value for the progress counters and progress bars whenever a category load is
     * scheduled in onCreate.
     */
    public final static int NONE = 0;
    public PrefsManager userSession;
    public TextView tvTvRenew, tvMovieRenew, tvSeriesRenew;
    public ImageView ivTvRenew, ivMovieRenew, ivSeriesRenew;
    public ProgressBar pbLiveTv, pbMovie, pbSerials;
    /**
     * Each category has its own Handler, so its delayed start is posted apart from the others; the
     * no-argument constructor binds each one to the looper of the thread that builds the activity.
     */
    public final Handler liveTvHandler = new Handler(),
            movieHandler = new Handler(),
            seriesHandler = new Handler();
    /**
     * Set back to NONE in onCreate right before the matching DelayedStarter is posted.
     */
    public int liveProgress= NONE, movieProgress= NONE, seriesProgress= NONE;
    public LoadingDialog loadingDialog;
    public StreamDataManager adManager;
    public DatabaseHelper database;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_ui_one_ui;
    }
    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Boolean.TRUE.equals yields false when the flag is null, so landscape is forced only for
        // an explicit true.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        // The background drawable is chosen by AppUtils for the current theme, after the
        // ThemeUtils calls above have run.
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        adManager = new StreamDataManager(this, 3);
        userSession = new PrefsManager(this);
        database = new DatabaseHelper(this);
        loadingDialog = new LoadingDialog(this);
        // The user cannot dismiss the loading dialog with back or an outside touch; code must
        // close it.
        loadingDialog.setCancelable(false);

        tvTvRenew = findViewById(R.id.tv_tv_auto_renew);
        tvMovieRenew = findViewById(R.id.tv_movie_auto_renew);
        tvSeriesRenew = findViewById(R.id.tv_series_auto_renew);
        ivTvRenew = findViewById(R.id.iv_tv_auto_renew);
        ivMovieRenew = findViewById(R.id.iv_movie_auto_renew);
        ivSeriesRenew = findViewById(R.id.iv_series_auto_renew);
        pbLiveTv = findViewById(R.id.pb_live_tv);
        pbMovie = findViewById(R.id.pb_movie);
        pbSerials = findViewById(R.id.pb_serials);

        ImageView ivWifi = findViewById(R.id.iv_wifi);
        // The icon is picked once, at creation. Mobile data is tested before Wi-Fi and Ethernet,
        // and a connection matching none of the three keeps the layout's default image.
        if (NetworkUtil.isConnected(this)) {
            if (NetworkUtil.isMobileData(this)) {
                ivWifi.setImageResource(R.drawable.bar_selector_none);
            } else if (NetworkUtil.isWifi(this)) {
                ivWifi.setImageResource(R.drawable.ic_wifi);
            } else if (NetworkUtil.isEthernet(this)) {
                ivWifi.setImageResource(R.drawable.ic_ethernet);
            }
        } else {
            ivWifi.setImageResource(R.drawable.ic_wifi_off);
        }

        try {
            // The pattern gives an abbreviated weekday, an unpadded day number, an abbreviated
            // month name and a four-digit year, in the device's default locale.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat mSimpleDateFormat =
                    new SimpleDateFormat("EEE, d MMM yyyy");
            ((TextView) findViewById(R.id.iv_app_date)).setText(
                    mSimpleDateFormat.format(Calendar.getInstance().getTime())
            );
        } catch (Exception e) {
            // A formatting failure is only logged, and the date view keeps its layout text.
            e.printStackTrace();
        }

        // Every listener below is this activity, so each tap ends up in the viewId chain of
        // onClick.
        findViewById(R.id.iv_notifications).setOnClickListener(this);
        findViewById(R.id.iv_radio).setOnClickListener(this);
        findViewById(R.id.iv_file_download).setOnClickListener(this);
        findViewById(R.id.iv_profile).setOnClickListener(this);
        findViewById(R.id.iv_profile_re).setOnClickListener(this);
        findViewById(R.id.iv_settings).setOnClickListener(this);
        findViewById(R.id.select_live).setOnClickListener(this);
        findViewById(R.id.select_movie).setOnClickListener(this);
        findViewById(R.id.select_serials).setOnClickListener(this);
        findViewById(R.id.select_epg).setOnClickListener(this);
        findViewById(R.id.select_multiple_screen).setOnClickListener(this);
        findViewById(R.id.select_catch_up).setOnClickListener(this);
        findViewById(R.id.ll_tv_auto_renew).setOnClickListener(this);
        findViewById(R.id.ll_movie_auto_renew).setOnClickListener(this);
        findViewById(R.id.ll_series_auto_renew).setOnClickListener(this);

        // The download icon stays only when "is_download" is stored as true; a missing key reads
        // as false and hides it.
        if (!((SharedPreferences) userSession.sharedPreferences).getBoolean("is_download", false)) {
            findViewById(R.id.iv_file_download).setVisibility(View.GONE);
        }
        // Only an explicit FALSE hides radio; a null result from isRadioEnabled leaves the icon
        // visible.
        if (Boolean.FALSE.equals(userSession.isRadioEnabled())) {
            findViewById(R.id.iv_radio).setVisibility(View.GONE);
        }

        // isLaunch is true here, so besides the icon and the text, each category's tile views are
        // shown or hidden by whether its date string is empty.
        updateAutoRenew(userSession.getString("date_tv").isEmpty(), "date_tv", true);
        updateAutoRenew(userSession.getString("date_movies").isEmpty(), "date_movies", true);
        updateAutoRenew(userSession.getString("date_series").isEmpty(), "date_series", true);

        // The "exp_date" preference falls back to "0" when absent, and that value is still passed
        // to AppUtils.formatDate.
        if (userSession.isLoggedIn()) {
            ((TextView) findViewById(R.id.tv_user_name)).setText(
                    getString(R.string.user_list_user_name) + " " + userSession.getUserName()
            );
            String expiry = getString(R.string.expiration) + " "+
                    AppUtils.formatDate(((SharedPreferences) userSession.sharedPreferences).getString("exp_date", "0"));
            ((TextView) findViewById(R.id.tv_exp_date)).setText(expiry);
        }

        // There is no offline branch: with no network the login task is skipped entirely for this
        // launch.
        if (adManager.isNetworkAvailable()) {
            TrailerExtractor callback = new TrailerExtractor(this, 0);
            String baseUrl = userSession.getServerURL();
            MultipartBody requestBuilder = StreamDataManager.buildCredentialsRequest(
                    userSession.getUserName(),
                    userSession.getPassword()
            );

            new LoginTask(callback, baseUrl, requestBuilder).execute();
        }

        // The flag is set to "0" before anything else, so a later onCreate does not start the same
        // load again unless other code sets it back to "1". A null flag would throw on equals.
        if (Boolean.TRUE.equals(AppConfig.tvFlag.equals("1"))) {
            try {
                AppConfig.tvFlag = "0";
                pbLiveTv.setVisibility(View.VISIBLE);
                liveProgress = NONE;
                pbLiveTv.setProgress(NONE);
                // These views are made visible here even when updateAutoRenew just hid them
                // because "date_tv" already had a value.
                findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);

                // The start is deferred by 10 ms on the live TV handler; the second DelayedStarter
                // argument is 0 for live TV, 1 for movies and 2 for series.
                liveTvHandler.postDelayed(new DelayedStarter(this, 0), 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Boolean.TRUE.equals(AppConfig.movieFlag.equals("1"))) {
            try {
                AppConfig.movieFlag = "0";
                pbMovie.setVisibility(View.VISIBLE);
                movieProgress = NONE;
                pbMovie.setProgress(NONE);
                findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);

                movieHandler.postDelayed(new DelayedStarter(this, 1), 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Boolean.TRUE.equals(AppConfig.seriesFlag.equals("1"))) {
            try {
                AppConfig.seriesFlag = "0";
                pbSerials.setVisibility(View.VISIBLE);
                seriesProgress = NONE;
                pbSerials.setProgress(NONE);
                findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);

                seriesHandler.postDelayed(new DelayedStarter(this, 2), 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The DialogHolder is built with this activity, and no reference to it is kept here.
        new DialogHolder(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int viewId = v.getId();
        // Radio, EPG, multiple screen and catch-up all depend on live TV data and go through
        // isTvDataReady; when it returns false, nothing is started.
        if (viewId == R.id.iv_radio) {
            if (isTvDataReady()) {
                intent = new Intent(this, RadioActivity.class);
                startActivity(intent);
            }

        } else if (viewId == R.id.iv_notifications) {
            intent = new Intent(this, NotificationsActivity.class);
            startActivity(intent);

        } else if (viewId == R.id.iv_file_download) {
            intent = new Intent(this, DownloadActivity.class);
            startActivity(intent);

        } else if (viewId == R.id.iv_profile) {
            intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);

        } else if (viewId == R.id.iv_settings) {
            intent = new Intent(this, SettingActivity.class);
            startActivity(intent);

        } else if (viewId == R.id.iv_profile_re) {
            // Both branches start UsersListActivity and finish this one. When logged in, cached
            // data is wiped first and the new task clears the back stack, with "from" set to "".
            // Otherwise "from" is "app".
            Intent userList = new Intent(this, UsersListActivity.class);
            if (userSession.isLoggedIn()) {
                SharedPreferences.Editor editor = getSharedPreferences(
                        "json_welmetro", MODE_PRIVATE).edit();

                // Per SharedPreferences, putting null for a key works like remove, so all six
                // cached JSON entries are dropped.
                editor.putString("json_live", null);
                editor.putString("json_live_cat", null);
                editor.putString("json_movie", null);
                editor.putString("json_movie_cat", null);
                editor.putString("json_series", null);
                editor.putString("json_series_cat", null);
                // apply() commits to memory at once and writes to disk in the background, so the
                // cleared values are visible before the database and the user session are cleared.
                editor.apply();

                database.clearData();
                userSession.clearUser();

                userList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                userList.putExtra("from", "");
                Toast.makeText(this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
            } else {
                userList.putExtra("from", "app");
            }

            startActivity(userList);
            finish();

        } else if (viewId == R.id.select_live) {
            // With no stored timestamp the tap starts a fetch instead of opening the list; for
            // example, an empty "date_tv" calls fetchLiveTv.
            if (userSession.getString("date_tv").isEmpty()) {
                fetchLiveTv();
            } else {
                intent = new Intent(this, LiveTvActivity.class);
                startActivity(intent);
            }

        } else if (viewId == R.id.select_movie) {
            if (userSession.getString("date_movies").isEmpty()) {
                fetchMovies();
            } else {
                intent = new Intent(this, MovieActivity.class);
                startActivity(intent);
            }

        } else if (viewId == R.id.select_serials) {
            if (userSession.getString("date_series").isEmpty()) {
                fetchSeries();
            } else {
                intent = new Intent(this, SeriesActivity.class);
                startActivity(intent);
            }

        } else if (viewId == R.id.select_epg) {
            if (isTvDataReady()) {
                intent = new Intent(this, CategoriesActivity.class);
                startActivity(intent);
            }

        } else if (viewId == R.id.select_multiple_screen) {
            if (isTvDataReady()) {
                intent = new Intent(this, MultipleScreenActivity.class);
                startActivity(intent);
            }

        } else if (viewId == R.id.select_catch_up) {
            if (isTvDataReady()) {
                intent = new Intent(this, CatchUpActivity.class);
                startActivity(intent);
            }

        } else if (viewId == R.id.ll_tv_auto_renew) {
            // The three renew rows always fetch again, whether or not data is already stored.
            fetchLiveTv();

        } else if (viewId == R.id.ll_movie_auto_renew) {
            fetchMovies();

        } else if (viewId == R.id.ll_series_auto_renew) {
            fetchSeries();
        }
    }

    /**
     * bool means "no data yet". With true: download icon, empty text, and when launching, the tile
     * views become VISIBLE. With false: repeat icon, "Last updated: " plus the formatted stored
     * date, and the views become GONE. isLaunch false changes only the icon and the text. An
     * unknown tag changes nothing.
     */
    public final void updateAutoRenew(Boolean bool, String tag, boolean isLaunch) {
        // A null bool counts as false, which is the state with data present.
        int rid = Boolean.TRUE.equals(bool) ? R.drawable.ic_file_download : R.drawable.ic_repeate;
        int setf = Boolean.TRUE.equals(bool) ? View.VISIBLE : View.GONE;

        switch (tag) {
            case "date_tv":
                ivTvRenew.setImageDrawable(getResources().getDrawable(rid));
                tvTvRenew.setText(Boolean.TRUE.equals(bool) ? "" :
                        "Last updated: " +
                                AppUtils.formatDate(userSession.getString("date_tv")));

                // Returning here skips the visibility changes; it has the same effect as the
                // break, since nothing follows the switch.
                if (!isLaunch) return;
                findViewById(R.id.vw_live_tv).setVisibility(setf);
                findViewById(R.id.vw_live_epg).setVisibility(setf);
                findViewById(R.id.vw_catch_up).setVisibility(setf);
                findViewById(R.id.vw_multiple_screen).setVisibility(setf);
                break;

            case "date_movies":
                ivMovieRenew.setImageDrawable(getResources().getDrawable(rid));
                tvMovieRenew.setText(Boolean.TRUE.equals(bool) ? "" :
                        "Last updated: " +
                                AppUtils.formatDate(userSession.getString("date_movies")));

                if (!isLaunch) return;
                findViewById(R.id.vw_movie).setVisibility(setf);
                break;

            case "date_series":
                ivSeriesRenew.setImageDrawable(getResources().getDrawable(rid));
                tvSeriesRenew.setText(Boolean.TRUE.equals(bool) ? "" :
                        "Last updated: " +
                                AppUtils.formatDate(userSession.getString("date_series")));

                if (!isLaunch) return;
                findViewById(R.id.vw_serials).setVisibility(setf);
                break;
        }
    }

    /**
     * Online, an ApiTask starts with a RenewCallback. Offline, the live TV progress bar is hidden
     * and a toast explains why, so a bar shown in onCreate does not stay on screen.
     */
    public final void fetchLiveTv() {
        if (NetworkUtil.isConnected(this)) {
            new ApiTask(this, new RenewCallback(this, 1)).execute();
        } else {
            pbLiveTv.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    public final void fetchMovies() {
        if (NetworkUtil.isConnected(this)) {
            // Movies and series both use CategoryTask, told apart by the last argument: 0 here and
            // 1 in fetchSeries, each with its own callback object.
            new CategoryTask(this, new TrailerExtractor(this, 1), 0).execute();
        } else {
            pbMovie.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    public final void fetchSeries() {
        if (NetworkUtil.isConnected(this)) {
            new CategoryTask(this, new RenewCallback(this, 0), 1).execute();
        } else {
            pbSerials.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when "date_tv" is non-empty. Otherwise it creates a StreamDataManager with
     * a BackCallback using code 11 and returns false, so callers skip their navigation.
     */
    public final boolean isTvDataReady() {
        if (!userSession.getString("date_tv").isEmpty()) {
            return true;
        } else {
            new StreamDataManager(this, new callback.BackCallback(11, this));
        }
        return false;
    }


    @Override
    public final void onBackPressed() {
        // When AppUtils allows a direct exit the activity finishes; otherwise a confirmation
        // dialog is built.
        if (AppUtils.canExitDirectly(this)) {
            finish();
        } else {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_app_exit);
            // The inner bindView call receives the close icon and the cancel id, and its result
            // goes to the outer call with the exit id. The view the outer call returns gets a
            // ClickHandler holding the dialog and this activity.
            ViewUtils.bindView(dialog, 1,
                    ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel),
                    R.id.tv_do_exit).setOnClickListener(new ClickHandler(dialog, 15, this));
            // requireNonNull throws if the dialog has no window. The transparent background lets
            // the layout's own shape show.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            // The dialog style and the full-width, wrap-height size are set on the window once the
            // dialog has been shown.
            Window window = dialog.getWindow();
            ThemeUtils.applyDialogWindowStyle(window);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is taken and sent to onBackPressed; returning true
        // consumes it, and every other key goes to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onDestroy() {
        try {
            // A failure while closing is caught and logged, so super.onDestroy still runs.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
