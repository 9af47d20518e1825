/*
 * Runs a single network round trip and routes from its answer. onCreate records whether this is a
 * TV box in AppConfig.liveFlag, which the later screens read for their orientation, then calls
 * loadData. loadData fetches the details on a worker thread, where saveDetails writes the booleans
 * to PrefsManager, the two DNS tables to the database, and the blacklist, notifications and ad
 * settings to AppConfig. onDetails then runs on the UI thread. Any failure, and a missing
 * connection before the request, ends in showError, from which loadData can run again.
 */
package lantevik.welmetro.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.DialogClickListener;
import app.callbacks.DialogHolder;
import app.callbacks.SplashKeyListener;
import app.callbacks.SplashNavigationTask;
import app.items.NotificationItem;
import app.welmetro.ui.StreamDataManager;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import database.DatabaseHelper;

import item.ChannelEntry;

import network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PrefsManager;

import utils.AppUtils;

/**
 * Launcher. Loads the app details from the panel, stores the login options, DNS lists, ads and
 * notifications, then hands over to the dialog the panel asks for or to the screen of the stored
 * login type. Offline or on a failed load it offers retry and close.
 */
public class SplashActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public PrefsManager prefs;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before any other screen starts, since their onCreate reads it.
        AppConfig.liveFlag = AppUtils.isTvBox(this);
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        progressBar = findViewById(R.id.pb);
        prefs = new PrefsManager(this);
        loadData();
    }

    public final void loadData() {
        // Offline, the request is never started and the retry dialog shows straight away.
        if (!NetworkUtil.isConnected(this)) {
            showError(getString(R.string.err_internet_not_connected));
            return;
        }
        new DialogHolder(this, 8).onStart();
        StreamDataManager manager = new StreamDataManager(this, 3);
        // The request and the storing both run off the UI thread; only onDetails and showError go
        // back to it through runOnUiThread.
        new Thread(() -> {
            try {
                // A missing or empty result array makes getJSONObject(0) throw, which lands in the
                // catch like a network error.
                JSONObject details = new JSONObject(AppUtils.fetchWithRequest(AppConfig.panelUrl,
                        manager.buildReportRequest("app_details", "", "", "", ""))).getJSONArray("LANTEVIK_APP").getJSONObject(0);
                // Stored before onDetails, so the next screen already finds the login options, DNS
                // rows and ad settings. If it throws part way, what it wrote before stays.
                saveDetails(details);
                runOnUiThread(() -> onDetails(details));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> showError(getString(R.string.err_server_not_connected)));
            }
        }).start();
    }

    public final void retryConnection() {
        // Runs the whole load again, connection check included.
        loadData();
    }

    public final void saveDetails(JSONObject details) throws Exception {
        for (String key : new String[]{"select_xui", "select_stream", "select_playlist", "select_device_id",
                "select_single", "is_xui_dns", "is_stream_dns", "is_radio", "is_download"}) {
            // optBoolean gives false for a missing key, so a key the panel leaves out switches
            // that option off.
            prefs.editor.putBoolean(key, details.optBoolean(key));
        }
        // apply writes to disk in the background; the in-memory values can be read at once.
        prefs.editor.apply();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Each DNS table is replaced as a whole, since saveDns clears it first.
        saveDns(databaseHelper, "tbl_dns_xui", details.optJSONArray("xui_dns"));
        saveDns(databaseHelper, "tbl_dns_stream", details.optJSONArray("stream_dns"));
        // Cleared first so a reload does not add duplicates; with no "blacklist" array the list
        // ends empty.
        AppConfig.blacklist.clear();
        JSONArray blacklist = details.optJSONArray("blacklist");
        for (int i = 0; blacklist != null && i < blacklist.length(); i++) {
            // getString throws on an entry without dns_title or dns_base, which fails the whole
            // load into the retry dialog.
            AppConfig.blacklist.add(new ChannelEntry(blacklist.getJSONObject(i).getString("dns_title"),
                    blacklist.getJSONObject(i).getString("dns_base")));
        }
        AppConfig.notificationList.clear();
        JSONArray notifications = details.optJSONArray("notifications");
        for (int i = 0; notifications != null && i < notifications.length(); i++) {
            JSONObject notification = notifications.getJSONObject(i);
            AppConfig.notificationList.add(new NotificationItem(notification.getString("title"),
                    notification.getString("description"), notification.getString("url")));
        }
        JSONObject popup = details.optJSONObject("popup_ad");
        // Only an active popup overwrites the popup fields; otherwise they keep what they held
        // before in this process.
        if (popup != null && popup.optBoolean("status")) {
            AppConfig.adTitle = popup.optString("title");
            AppConfig.pageTitle = AppConfig.adTitle;
            AppConfig.adImageUrl = popup.optString("image");
            AppConfig.adButtonText = popup.optString("button_text");
            AppConfig.pageUrl = popup.optString("url");
            AppConfig.openMode = popup.optString("open_mode", "external");
        }
        JSONObject interstitial = details.optJSONObject("interstitial_ad");
        if (interstitial != null) {
            AppConfig.isInterstitialAd = interstitial.optBoolean("status");
            AppConfig.interstitialImage = interstitial.optString("image");
            AppConfig.interstitialLink = interstitial.optString("link");
            AppConfig.adUrl = interstitial.optString("link");
            AppConfig.adOpenMode = interstitial.optString("open_mode", "external");
            // A missing interval keeps the current one, and anything below 1 becomes 1: -3 or 0
            // give 1, and a missing key with 5 already set gives 5.
            AppConfig.adInterval = Math.max(1, interstitial.optInt("interval", AppConfig.adInterval));
        }
        AppConfig.appUpdateDesc = details.optString("app_update_desc");
        AppConfig.linkUrl = details.optString("app_redirect_url");
    }

    private static void saveDns(DatabaseHelper databaseHelper, String table, JSONArray list) throws Exception {
        // delete with a null where clause removes every row, so a null list leaves the table
        // empty.
        databaseHelper.database.delete(table, null, null);
        for (int i = 0; list != null && i < list.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("name", list.getJSONObject(i).getString("dns_title"));
            values.put("url", list.getJSONObject(i).getString("dns_base"));
            // Rows go in one by one without a transaction; a throw mid-list leaves the rows
            // already inserted.
            databaseHelper.database.insert(table, null, values);
        }
    }

    /**
     * The panel's maintenance, VPN, developer-mode and upgrade answers go to DialogActivity in that
     * order; otherwise the stored login type picks the next screen.
     */
    public final void onDetails(JSONObject details) {
        progressBar.setVisibility(View.GONE);
        String from = null;
        // The checks run in this order and the first match wins, so maintenance hides every later
        // answer.
        if (details.optBoolean("app_maintenance")) {
            from = "maintenance";
        } else if (details.optBoolean("app_vpn_block") && isVpnActive()) {
            from = "vpn";
        } else if (details.optBoolean("app_developer_block")
                && Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1) {
            from = "developer";
        } else if (details.optBoolean("app_update_status") && details.optInt("app_new_version") > versionCode()) {
            from = "upgrade";
        }
        if (from != null) {
            Intent intent = new Intent(this, DialogActivity.class);
            intent.putExtra("from", from);
            startActivity(intent);
            // finish removes the splash, so back from the dialog does not return here.
            finish();
            return;
        }
        switch (prefs.getLoginType()) {
            case "single_stream":
                // The navigation runs as a message posted to this thread, after onDetails has
                // returned.
                new Handler().post(new SplashNavigationTask(this, 0));
                break;
            case "playlist":
                new Handler().post(new SplashNavigationTask(this, 1));
                break;
            // Any login type other than these two takes task 2.
            default:
                new Handler().post(new SplashNavigationTask(this, 2));
                break;
        }
    }

    private boolean isVpnActive() {
        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // With no capabilities for the active network, no VPN is reported.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    private int versionCode() {
        try {
            // The int versionCode; if the lookup fails, 0 is returned, which makes any positive
            // panel version count as newer.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public final void showError(String message) {
        progressBar.setVisibility(View.GONE);
        // Not cancelable, so the back key and outside taps do not close it; only the two buttons
        // and SplashKeyListener act on it.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogClickListener(this, 0))
                .setNegativeButton(R.string.exit, new DialogClickListener(this, 1))
                .setOnKeyListener(new SplashKeyListener(this, message))
                .show();
    }

    /**
     * Every other login type starts at the router, which picks select-login or home.
     */
    public static void openNextScreen(SplashActivity activity) {
        Intent intent = new Intent(activity, DialogActivity.class);
        // CLEAR_TOP removes any activities above an existing DialogActivity in the task; "from" is
        // empty, unlike the named cases in onDetails.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "");
        activity.startActivity(intent);
        activity.finish();
    }
}
