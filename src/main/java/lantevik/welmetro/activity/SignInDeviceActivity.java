/*
 * Shows this device's identifier and looks up the accounts tied to it. onCreate reads the Android
 * ID, displays it and sets up a vertical list. It then starts a background request for the
 * device's users or, when offline, shows a toast and updates the views at once. refreshViews
 * switches between the list and the empty message based on items, and back opens the exit dialog.
 */
package lantevik.welmetro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.async.TaskRunner;

import app.welmetro.ui.StreamDataManager;

import ui.ViewUtils;

import prefs.PrefsManager;

import handlers.BackClickListener;

import dialog.LoadingDialog;

import app.callbacks.DialogHolder;
import app.callbacks.ClickHandler;

import java.util.ArrayList;
import java.util.Objects;

public class SignInDeviceActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;

    public RecyclerView rvList;
    /**
     * This raw list starts empty, and refreshViews decides visibility only from whether it has
     * entries.
     */
    public ArrayList items;
    public ProgressBar progressBar;
    public TextView noDataText;
    public LoadingDialog loadingDialog;
    public StreamDataManager apiClient;
    /**
     * Stays "N/A" when reading the Android ID throws; the value is used both in the on-screen text
     * and in the request.
     */
    public String deviceId = "N/A";
    public PrefsManager sharedPref;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_sign_in_device;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Boolean.TRUE.equals(AppConfig.liveFlag)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);
        ThemeUtils.hideKeyboard(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        // The device id is shown to the user and sent with the device login request
        try {
            @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = androidId;
        } catch (Exception ignored) { }

        TextView device = findViewById(R.id.tv_device_id);
        device.setText("ID - "+deviceId);

        apiClient = new StreamDataManager(this, 3);
        sharedPref = new PrefsManager(this);
        items = new ArrayList<>();

        noDataText = findViewById(R.id.tv_no_data);
        progressBar = findViewById(R.id.pb);

        rvList = findViewById(R.id.rv);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        ViewUtils.setupRecyclerView(rvList);

        rvList.setHasFixedSize(true);
        rvList.setNestedScrollingEnabled(false);

        // The request is built with the get_device_user action, three empty strings and the device
        // id, and runs through TaskRunner with a DialogHolder for this activity; this branch does
        // not call refreshViews itself.
        if (apiClient.isNetworkAvailable()) {
            new TaskRunner(new DialogHolder(this, 7),
                    apiClient.buildReportRequest("get_device_user","","","",deviceId)
            ).execute();
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.err_internet_not_connected),
                    Toast.LENGTH_SHORT).show();
            // Offline, items is still empty, so this hides the progress bar and shows the no-data
            // text.
            refreshViews();
        }

        findViewById(R.id.rl_list_player).setOnClickListener(new BackClickListener(21,this));
    }

    /**
     * Both branches hide the progress bar. With entries the list is made visible, and without them
     * the no-data message is shown, so this should run only after items has been filled.
     */
    public final void refreshViews(){
        if (!items.isEmpty()){
            rvList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back shows the same exit dialog as the other screens and never calls the superclass, so it
     * does not finish the activity.
     */
    @Override
    public final void onBackPressed() {
        Dialog dialog = new Dialog(this); dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_app_exit);

        ViewUtils.bindView(dialog,1, ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel), R.id.tv_do_exit)
                .setOnClickListener(new ClickHandler(dialog, 15, this));

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ThemeUtils.applyDialogWindowStyle(dialog.getWindow());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
