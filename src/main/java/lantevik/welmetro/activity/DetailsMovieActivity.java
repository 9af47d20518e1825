/*
 * Shows a movie's detail screen for the stream whose id, name, icon and rating arrive as intent
 * extras. onCreate applies the theme, binds every view field and attaches a
 * MovieDetailsClickListener to each control. It labels the play button from watch history and then
 * calls loadMovieInfo, which sends a "get_vod_info" request with the stored credentials through a
 * TaskRunner whose result goes to a DownloadHolder. updateDownloadProgress polls the shared
 * DownloadService.downloadList once a second through handler and progressUpdater, and onPause
 * cancels that polling. checkPermission picks the storage or media permission that fits the
 * device's API level.
 */
package lantevik.welmetro.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.async.TaskRunner;
import app.callbacks.MovieDetailsClickListener;
import app.callbacks.MovieDetailsTask;
import app.welmetro.ui.StreamDataManager;

import com.sb.koga.iptvplayer.R;

import androidx.core.content.ContextCompat;

import config.AppConfig;

import item.DownloadInfo;
import model.DownloadItem;
import model.DownloadTask;

import holder.DownloadHolder;

import java.util.ArrayList;

import database.DatabaseHelper;

import prefs.PrefsManager;

import dialog.LoadingDialog;

import okhttp3.MultipartBody;

import utils.AppUtils;

import permission.PermissionUtils;

public class DetailsMovieActivity extends AppCompatActivity {

    /**
     * Zero, used as the start value of errorCount and as the code passed to progressUpdater's
     * MovieDetailsTask.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * Drawable resource returned by AppUtils.getThemeBackground; it is set on both background
     * image views.
     */
    public int themeRes;
    /**
     * Filled from intent extras in onCreate, and each one is null if its extra is missing;
     * streamId keys both the info request and the download lookup.
     */
    public String streamId, streamName, streamIcon, streamRating;
    public TextView titleView, directorView, releaseView, durationView, genreView, castView, plotView;
    public ImageView ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, posterView, favView, downloadView;
    public ProgressBar downloadProgress;
    public LoadingDialog loadingDialog;
    public StreamDataManager vodApi;
    public DatabaseHelper watchHistory;
    public PrefsManager account;
    public int errorCount = INITIAL_VALUE;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * progressUpdater runs on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Runnable that updateDownloadProgress posts one second ahead and onPause removes.
     */
    public final MovieDetailsTask progressUpdater = new MovieDetailsTask(this, INITIAL_VALUE);
    public DownloadInfo downloadInfo;
    public DownloadTask movieInfo;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_details_movie;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.TRUE.equals treats a null liveFlag as false, so the orientation is locked to
        // landscape only when the flag is set to true.
        if(Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        themeRes = AppUtils.getThemeBackground(this);
        
        ((ImageView) findViewById(R.id.iv_bg_blur)).setImageResource(themeRes);
        ((ImageView) findViewById(R.id.iv_alpha)).setImageResource(themeRes);
        // Each control gets its own MovieDetailsClickListener built with a distinct integer code,
        // from 0 here up to 4 for the feedback icon.
        findViewById(R.id.iv_back_page).setOnClickListener(new MovieDetailsClickListener(this, 0));
        if (AppUtils.isTablet(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        streamId        = getIntent().getStringExtra("stream_id");
        streamName      = getIntent().getStringExtra("stream_name");
        streamIcon      = getIntent().getStringExtra("stream_icon");
        streamRating    = getIntent().getStringExtra("stream_rating");

        // setCancelable(false) keeps the back key from dismissing the dialog; onDestroy cancels it
        // instead.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        vodApi = new StreamDataManager(this, 3);
        watchHistory = new DatabaseHelper(this);
        account = new PrefsManager(this);

        posterView = findViewById(R.id.iv_poster);
        titleView = findViewById(R.id.tv_page_title);
        favView = findViewById(R.id.iv_fav);
        downloadView = findViewById(R.id.iv_download);
        downloadProgress = findViewById(R.id.pb_download);
        directorView = findViewById(R.id.tv_directed);
        releaseView = findViewById(R.id.tv_release);
        durationView = findViewById(R.id.tv_duration);
        genreView = findViewById(R.id.tv_genre);
        castView = findViewById(R.id.tv_cast);
        plotView = findViewById(R.id.tv_plot);
        ivStar1 = findViewById(R.id.iv_star_1);
        ivStar2 = findViewById(R.id.iv_star_2);
        ivStar3 = findViewById(R.id.iv_star_3);
        ivStar4 = findViewById(R.id.iv_star_4);
        ivStar5 = findViewById(R.id.iv_star_5);

        favView.setOnClickListener(new MovieDetailsClickListener(this, 1));
        ((TextView) findViewById(R.id.tv_play_movie)).setText(Boolean.TRUE.equals(watchHistory.isWatched(
                streamId, streamName)) ? R.string.resume : R.string.play);
        // The label above reads resume when isWatched reports this id and name, otherwise play; a
        // null result counts as not watched.
        findViewById(R.id.ll_play_movie).setOnClickListener(new MovieDetailsClickListener(this, 2));
        findViewById(R.id.ll_play_trailer).setOnClickListener(new MovieDetailsClickListener(this, 3));
        findViewById(R.id.iv_feedback).setOnClickListener(new MovieDetailsClickListener(this, 4));

        // Called last, after every view field is assigned.
        loadMovieInfo();
    }

    public final void loadMovieInfo() {
        // When offline the method only shows a toast and never schedules a retry.
        if (vodApi.isNetworkAvailable()) {
            DownloadHolder callback = new DownloadHolder(26, this);
            // Multipart body carrying the action "get_vod_info", vod_id set to streamId, and the
            // user name and password from PrefsManager.
            MultipartBody request = StreamDataManager.buildActionRequest("get_vod_info", "vod_id", streamId,
                    account.getUserName(), account.getPassword());
            // An empty varargs array is passed because everything the task needs is in the
            // callback and the request.
            new TaskRunner(this, callback, request).execute(new String[0]);
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPause() {
        try {
            // Removing pending callbacks stops the once-a-second progress polling while the
            // activity is paused.
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    // Shows the progress of a running download of this stream and checks again every second
    public final void updateDownloadProgress() {
        try {
            if (DownloadService.downloadList != null && !DownloadService.downloadList.isEmpty()) {
                boolean isModelExist = false;
                int position = 0;
                // Linear search for the first item whose streamId matches; with list [a, b, c] and
                // streamId b, position becomes 1.
                for (int i = 0; i < DownloadService.downloadList.size(); i++) {
                    if (streamId.equals(((DownloadItem) DownloadService.downloadList.get(i)).streamId)) {
                        isModelExist = true;
                        position = i;
                        break;
                    }
                }
                if (isModelExist) {

                    // Marks the matching download as active, but only once downloadInfo has been
                    // assigned.
                    if (downloadInfo!=null) downloadInfo.active = true;

                    try {
                        // Visibility is changed only when the bar is GONE, so repeated polls do
                        // not reset a bar that is already shown.
                        if (downloadProgress.getVisibility() == View.GONE) {
                            downloadProgress.setVisibility(View.VISIBLE);
                        }
                        // The item's progress value goes straight to the ProgressBar, which clamps
                        // it to the bar's range.
                        downloadProgress.setProgress(((DownloadItem) DownloadService.downloadList.get(position)).progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    downloadProgress.setVisibility(View.GONE);
                }
            } else {
                // A null or empty download list hides the bar in the same way as a list without
                // this stream.
                downloadProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the reschedule, so any exception above ends the polling.
            return;
        }
        try {
            // Removing before posting keeps at most one pending progressUpdater, so repeated calls
            // never stack timers.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events for back and home are consumed; every other key goes to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                // The home key is intercepted and routed to the app's own home screen through
                // AppUtils.
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final Boolean checkPermission() {
        // It returns false whenever it has just issued a request, so the caller must try again
        // after the result arrives. Example: on API 30 without a grant it takes the Q branch,
        // requests READ_EXTERNAL_STORAGE and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO});
                return false;
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                return false;
            } else {
                return true;
            }
        } else {
            // Below API 23, permissions are granted at install, so the SDK check makes this branch
            // return true there even without a runtime grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as happens when the request is cancelled, counts as a
        // denial and shows the toast.
        if (requestCode == 1 && !(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onDestroy() {
        // The dialog is cancelled only if it is showing, so its window is not left attached to a
        // destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
