/*
 * One object fills many callback interfaces, and mode decides which owner type each method
 * expects. A method called in a role it does not serve ends in a ClassCastException from its cast.
 * The category roles run in two steps: onStart shows the screen's loading dialog, and onEnd
 * dismisses it and installs the categories. The login and playlist roles report through onLoginEnd
 * and onPlaylistEnd, which store the account and add a users row through addUser. The report role
 * needs onStart to create the LoadingDialog that onResult later dismisses.
 */
package com.google.gson.internal.bind;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.adapter.CategoryAdapter;
import app.adapter.DialogListener;
import app.callbacks.ActivityEditorActionListener;
import app.callbacks.DeferredTask;
import app.callbacks.LiveTvCallback;
import app.callbacks.LiveTvPlaylistCallback;
import app.callbacks.MovieCallback;
import app.callbacks.RefreshCallbacks;
import app.callbacks.SearchStateCallback;
import app.callbacks.SeriesCallback;
import app.dialog.ProgressDialog;
import app.interfaces.ListResultCallback;
import app.interfaces.SeriesResultCallback;
import config.AppConfig;
import database.DatabaseHelper;
import dialog.LoadingDialog;
import interfaces.ChannelResultCallback;
import interfaces.ResultCallback;
import lantevik.welmetro.activity.AddPlaylistActivity;
import lantevik.welmetro.activity.CategoriesActivity;
import lantevik.welmetro.activity.EPGActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.NetworkSpeedActivity;
import lantevik.welmetro.activity.SearchActivity;
import lantevik.welmetro.activity.SeriesActivity;
import lantevik.welmetro.activity.SignInActivity;
import utils.AppUtils;

/**
 * The app's own callback of many roles, picked by the constructor's first argument; owner is the
 * screen it reports to. 12, 13, 14, 15 and 18 receive the category list of the live, live
 * playlist, movie, movie playlist and series screens; 16 the speed test; 17 the movie search; 19
 * the sign-in; 20 the playlist added on AddPlaylistActivity; 21 the report sent from the feedback
 * dialog; 22 takes the category clicks of CategoriesActivity; 23 receives the programmes of
 * EPGActivity. Built with a Context only, it is the text encoder of stored values. Each method
 * casts owner to the type its role expects.
 */
public final class ScreenCallbacks implements ListResultCallback, SeriesResultCallback, ResultCallback,
        ChannelResultCallback, DialogListener {

    public final int mode;
    public final Object owner;
    /**
     * The loading dialog shown while a report is sent (role 21).
     */
    public LoadingDialog loading;

    public ScreenCallbacks(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * With mode 0 and the Context as owner, no role applies. encode and decode read no field, so
     * any instance can run them.
     */
    public ScreenCallbacks(Context context) {
        this.mode = 0;
        this.owner = context;
    }

    /**
     * URL-encodes text (UTF-8) for storage, so quotes and separators are kept as %XX.
     */
    public final String encode(String text) {
        try {
            // UTF-8 is always supported, so the checked exception is only rewrapped. For example,
            // "a b'c" becomes "a+b%27c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Undoes encode. Text that was stored without encoding comes back unchanged unless it holds % or +.
     */
    public final String decode(String text) {
        try {
            // "a+b%27c" comes back as "a b'c". Text with a broken escape such as "100%" makes the
            // decoder throw, and the catch returns it as given.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Shows the owner's loading state before the work starts.
     */
    @Override
    public final void onStart() {
        // Each role shows its own screen's loading view; roles 12 to 20 reuse a dialog the screen
        // already owns.
        switch (mode) {
            case 12:
                ((LiveTvActivity) owner).loadingDialog.show();
                break;
            case 13:
                ((LiveTvPlaylistActivity) owner).loadingDialog.show();
                break;
            case 14:
                ((MovieActivity) owner).loadingDialog.show();
                break;
            case 15:
                ((MoviePlaylistActivity) owner).loadingDialog.show();
                break;
            case 16:
                ((NetworkSpeedActivity) owner).loadingDialog.show();
                break;
            case 17:
                // The search screen's start handling lives in a SearchStateCallback built on the
                // spot with mode 0.
                new SearchStateCallback((SearchActivity) owner, 0).onStart();
                break;
            case 18:
                ((SeriesActivity) owner).loadingDialog.show();
                break;
            case 19:
                ((SignInActivity) owner).loadingDialog.show();
                break;
            case 20:
                ((AddPlaylistActivity) owner).progressDialog.show();
                break;
            case 23:
                ((EPGActivity) owner).epgProgress.setVisibility(View.VISIBLE);
                break;
            // This covers role 21 and any role not listed. owner must be the app's ProgressDialog,
            // whose activity gives the Context for a new LoadingDialog kept in loading.
            default:
                ProgressDialog dialog = (ProgressDialog) owner;
                loading = new LoadingDialog((Context) dialog.activity);
                loading.show();
                break;
        }
    }

    /**
     * Receives a list. The category roles fill the screen's category list and select the screen's
     * default category (the first one if the default is out of range), which starts loading its
     * items, and on the playlist screens the search field then narrows the categories; a failure
     * or an empty list shows the empty view. Role 17 shows the found movies.
     */
    @Override
    public final void onEnd(String status, ArrayList list) {
        // Computed once for all roles; 17 and 23 ignore it and get status and list as received.
        boolean loaded = status.equals("1") && !list.isEmpty();
        switch (mode) {
            case 12: {
                LiveTvActivity activity = (LiveTvActivity) owner;
                // The dialog is dismissed before the checks, so it also closes on failure.
                activity.loadingDialog.dismiss();
                if (!loaded) {
                    activity.updateEmptyView();
                    return;
                }
                // Categories are appended to the screen's existing list, and a new CategoryAdapter
                // is set each time.
                activity.categories.addAll(list);
                activity.categoryAdapter = new CategoryAdapter(activity, activity.categories,
                        new LiveTvCallback(activity, 1));
                activity.categoryRecyclerView.setAdapter(activity.categoryAdapter);
                // A saved index past the end falls back to the first category: with 5 categories,
                // a selectedIndex of 7 selects 0.
                activity.selectCategory(
                        activity.selectedIndex < activity.categories.size() ? activity.selectedIndex : 0);
                break;
            }
            case 13: {
                LiveTvPlaylistActivity activity = (LiveTvPlaylistActivity) owner;
                activity.loadingDialog.dismiss();
                if (!loaded) {
                    activity.updateEmptyView();
                    return;
                }
                activity.categories.addAll(list);
                activity.categoryAdapter = new CategoryAdapter(activity, activity.categories,
                        new LiveTvPlaylistCallback(activity, 1));
                activity.categoryRecyclerView.setAdapter(activity.categoryAdapter);
                activity.selectCategory(
                        activity.selectedIndex < activity.categories.size() ? activity.selectedIndex : 0);
                // Only the two playlist roles wire up the search field; the listener modes 3 and 5
                // pick each screen's search action.
                searchCategories(activity, new ActivityEditorActionListener(activity, 3), activity.categorySearchWatcher);
                break;
            }
            case 14: {
                MovieActivity activity = (MovieActivity) owner;
                activity.loadingDialog.dismiss();
                if (!loaded) {
                    activity.updateEmptyView();
                    return;
                }
                activity.categoryList.addAll(list);
                activity.categoryAdapter = new CategoryAdapter(activity, activity.categoryList,
                        new MovieCallback(activity, 1));
                activity.categoryRecyclerView.setAdapter(activity.categoryAdapter);
                // The movie screen keeps its list and index in categoryList and categoryPosition,
                // not in categories and selectedIndex.
                activity.selectCategory(
                        activity.categoryPosition < activity.categoryList.size() ? activity.categoryPosition : 0);
                break;
            }
            case 15: {
                MoviePlaylistActivity activity = (MoviePlaylistActivity) owner;
                activity.loadingDialog.dismiss();
                if (!loaded) {
                    activity.updateEmptyView();
                    return;
                }
                activity.categories.addAll(list);
                activity.categoryAdapter = new CategoryAdapter(activity, activity.categories,
                        new RefreshCallbacks(activity, 1));
                activity.categoryRecyclerView.setAdapter(activity.categoryAdapter);
                activity.selectCategory(
                        activity.selectedIndex < activity.categories.size() ? activity.selectedIndex : 0);
                searchCategories(activity, new ActivityEditorActionListener(activity, 5), activity.categorySearchWatcher);
                break;
            }
            case 17:
                new SearchStateCallback((SearchActivity) owner, 0).onEnd(status, list);
                break;
            case 23:
                ((EPGActivity) owner).showEpgList(status, list);
                break;
            // Role 18 and any unlisted role land here, so the owner must then be a SeriesActivity.
            default: {
                SeriesActivity activity = (SeriesActivity) owner;
                activity.loadingDialog.dismiss();
                if (!loaded) {
                    activity.updateEmptyView();
                    return;
                }
                activity.categoryList.addAll(list);
                activity.categoryAdapter = new CategoryAdapter(activity, activity.categoryList,
                        new SeriesCallback(activity, 1));
                activity.categoryRecyclerView.setAdapter(activity.categoryAdapter);
                activity.selectCategory(
                        activity.categoryPosition < activity.categoryList.size() ? activity.categoryPosition : 0);
                break;
            }
        }
    }

    /**
     * The search field above a category list narrows the list as the user types.
     */
    public static void searchCategories(Activity activity, TextView.OnEditorActionListener onSearch,
                                        TextWatcher watcher) {
        // The field is looked up by id on the given activity, so its layout must contain
        // edt_search.
        EditText editText = activity.findViewById(R.id.edt_search);
        editText.setOnEditorActionListener(onSearch);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Role 19: the sign-in's login answer. On success the account is stored as the current login
     * and in the users list, and home opens; otherwise the server error is shown.
     */
    @Override
    public final void onLoginEnd(String success, String username, String password, String url, int port, String apiUrl,
                                 String outputFormat, String timezone, String authStatus, String authMessage,
                                 String expiryDate, String allowedFormats, boolean isActive, String maxConnections,
                                 int isTrial, String portList, String portHttps, String activePort, String httpsUrl,
                                 String dnsUrl, int deviceLimit, String deviceId, String dns) {
        SignInActivity activity = (SignInActivity) owner;
        activity.loadingDialog.dismiss();
        // On failure nothing is stored and home does not open.
        if (!success.equals("1")) {
            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The display name is read once and used for both the prefs and the users row.
            String anyName = activity.anyNameInput.getText().toString();
            // Every field of the server answer is stored in one call, before the type and options
            // below.
            activity.prefs.setLoginDetails(username, password, url, port, apiUrl, outputFormat, timezone, authStatus,
                    authMessage, expiryDate, isActive, maxConnections, isTrial, portList, portHttps, activePort,
                    httpsUrl, dnsUrl, deviceLimit, deviceId, dns);
            // The One UI home serves both; the type tells an Xtream login from a stream login.
            activity.prefs.setLoginType(Boolean.TRUE.equals(activity.isXtreamLogin) ? "one_ui" : "stream");
            // Live format 2 when m3u8 is allowed, 1 for other formats, 0 when none are given.
            activity.prefs.setLiveFormat(allowedFormats.isEmpty() ? 0 : allowedFormats.contains("m3u8") ? 2 : 1);
            activity.prefs.setAnyName(anyName);
            // A fresh login starts with the EPG switch off and with auto-resume and first-login
            // on.
            activity.prefs.setSwitchEpg(Boolean.FALSE);
            activity.prefs.setAutoResume(Boolean.TRUE);
            activity.prefs.setFirstLogin(Boolean.TRUE);
            // The users row type differs from the stored login type: xui against one_ui when
            // isXtreamLogin is TRUE, and stream for both otherwise.
            addUser(activity.database, Boolean.TRUE.equals(activity.isXtreamLogin) ? "xui" : "stream", anyName,
                    username, password, dns);
            // The shared AppConfig load state is reset before home opens.
            AppConfig.isLoaded = Boolean.FALSE;
            AppConfig.loadIndex = 0;
            AppConfig.loadLimit = 15;
            Toast.makeText(activity, "Login successfully.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // openHome sits after the catch, so it runs even when storing the login throws.
        AppUtils.openHome(activity);
    }

    /**
     * Role 20: the playlist read for AddPlaylistActivity. A non-empty list is saved as the current
     * playlist and in the users list; the screen then logs in through a DeferredTask.
     */
    @Override
    public final void onPlaylistEnd(String success, ArrayList response) {
        AddPlaylistActivity activity = (AddPlaylistActivity) owner;
        activity.progressDialog.dismiss();
        // A failed read and an empty list get different messages; only a non-empty list is saved.
        if (!success.equals("1")) {
            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
        } else if (response.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.err_no_data_found), Toast.LENGTH_SHORT).show();
        } else {
            activity.saveTask.savePlaylist(response);
            // The users row keeps the source that was actually read, the typed URL or the picked
            // path, with an empty username and password.
            addUser(activity.dataHelper, "playlist", activity.nameInput.getText().toString(), "", "",
                    Boolean.TRUE.equals(activity.isEnabled) ? activity.urlInput.getText().toString() : activity.selectedPath);
            // A zero delay still posts. The DeferredTask runs on this thread's message loop after
            // onPlaylistEnd has returned and the dialog is dismissed.
            new Handler().postDelayed(new DeferredTask(0, this), 0);
        }
    }

    /**
     * Adds a login to the saved users, which the users list offers again.
     */
    public static void addUser(DatabaseHelper db, String type, String name, String username, String password,
                               String url) {
        // The type values used in this class are xui, stream and playlist. url holds the DNS for a
        // login and the source for a playlist.
        ContentValues values = new ContentValues();
        values.put("user_type", type);
        values.put("any_name", name);
        values.put("user_name", username);
        values.put("user_password", password);
        values.put("user_url", url);
        db.database.insert("users", null, values);
    }

    /**
     * A result with two texts. Role 16: the speed test's time and speed, shown on the screen.
     * Role 21: the panel's success flag and message for a sent report; a sent report closes the
     * feedback dialog.
     */
    public final void onResult(String result, String first, String second) {
        // Role 16 returns early; every other mode is handled as the report role.
        if (mode == 16) {
            NetworkSpeedActivity activity = (NetworkSpeedActivity) owner;
            activity.loadingDialog.dismiss();
            if (result.equals("1")) {
                activity.timeText.setText(first);
                activity.speedText.setText(second);
            } else {
                Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        ProgressDialog dialog = (ProgressDialog) owner;
        Context context = (Context) dialog.activity;
        // loading must already exist, created by the default branch of onStart.
        loading.dismiss();
        // Both the request (result) and the panel (first) must report "1". Only then does the
        // feedback dialog close; otherwise it stays open and the message is shown.
        if (result.equals("1") && first.equals("1")) {
            Toast.makeText(context, second, Toast.LENGTH_SHORT).show();
            dialog.close();
        } else {
            // An empty panel message falls back to the not-connected string.
            Toast.makeText(context, second.isEmpty() ? context.getString(R.string.err_server_not_connected) : second,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Role 22: a category clicked on CategoriesActivity goes through the screen's click handler,
     * which counts it towards the interstitial ad and opens the category's EPG.
     */
    @Override
    public final void loadCategory(int position) {
        ((CategoriesActivity) owner).loadTask.onItemClicked(position);
    }
}
