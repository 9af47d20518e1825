/*
 * Wraps an Android object chosen by the constructor and offers dialog, storage, request-building,
 * download and click helpers that work on it. The two untyped fields, holder and payload, take
 * different real types for each constructor, and each method casts them. A method therefore only
 * works on an instance built by the constructor that stored what it casts to; any other pairing
 * throws ClassCastException. The prefs-backed instance (Context with type 4) feeds the JSON
 * loaders, the searches and the two savers, while the plain-context instances serve downloads,
 * reports, network checks and ad-gated clicks. Playlist JSON written by savePlaylist is read back
 * by the three playlist loaders.
 */
package app.welmetro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;

import com.sb.koga.iptvplayer.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import config.AppConfig;

import holder.DownloadHolder;

import callback.BackCallback;

import interfaces.ItemActionListener;

import item.CategoryItem;
import model.Channel;
import model.ChannelInfo;
import model.DownloadItem;
import model.SeriesItem;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

import app.callbacks.DialogHolder;
import app.callbacks.ClickHandler;
import app.callbacks.LoadUsersTask;

import database.DatabaseHelper;

import lantevik.welmetro.activity.DialogActivity;
import lantevik.welmetro.activity.DownloadService;
import lantevik.welmetro.activity.InterstitialActivity;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.squareup.picasso.Callback;

import utils.AppUtils;

public final class StreamDataManager implements Callback {

    /**
     * Holds a Dialog, Context, SharedPreferences or ProgressBar, depending on the constructor; it
     * is final, so that choice is fixed for the instance's lifetime.
     */
    public final Object holder;
    /**
     * Holds a DownloadHolder, SharedPreferences.Editor, DialogHolder, ItemActionListener or
     * BackCallback, depending on the constructor. It stays null for a non-4 Context instance,
     * where any method that calls through it throws NullPointerException.
     */
    public Object payload;

    /**
     * Builds and shows an app-upgrade dialog that cannot be cancelled by back or an outside touch,
     * so it closes only through its buttons; the DownloadHolder is kept so handleConfirm can reach
     * its owner.
     */
    public StreamDataManager(Activity activity, DownloadHolder downloadHolder) {
        payload = downloadHolder;
        holder = new Dialog(activity);
        ((Dialog) holder).requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Dialog) holder).setContentView(R.layout.dialog_app_upgrade);
        ((Dialog) holder).setCancelable(false);

        // The description is read from AppConfig.appUpdateDesc once, at construction. Cancel and
        // close both get a CancelClickListener and so both end in handleConfirm(false).
        TextView textView = ((Dialog) holder).findViewById(R.id.tv_upgrade_desc);
        textView.setText(AppConfig.appUpdateDesc);
        ((Dialog) holder).findViewById(R.id.tv_cancel).setOnClickListener(new CancelClickListener(this, 0));
        ((Dialog) holder).findViewById(R.id.iv_close).setOnClickListener(new CancelClickListener(this, 1));
        ((Dialog) holder).findViewById(R.id.tv_do).setOnClickListener(new ClickHandler(this, 17, activity));
        // requireNonNull makes a missing window fail here with NullPointerException instead of
        // later; the transparent background lets the layout's own shape show.
        Objects.requireNonNull(((Dialog) holder).getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(((Dialog) holder).getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        ((Dialog) holder).show();

        Window window = ((Dialog) holder).getWindow();
        ThemeUtils.applyDialogWindowStyle(window);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, and only as tall as the
        // content.
        window.setLayout(-1, -2);
    }

    /**
     * Builds a multipart form body with three text fields in this order: username, password,
     * action.
     */
    public static MultipartBody buildLoginRequest(String action, String user, String password) {
        MultipartBody.Builder requests = new MultipartBody.Builder();
        requests.setType(MultipartBody.FORM);
        requests.addFormDataPart("username", user);
        requests.addFormDataPart("password", password);
        requests.addFormDataPart("action", action);
        return requests.build();
    }

    /**
     * Sends the same three fields plus one caller-named field: nkey is the field name and npackage
     * its value, so nkey "package_id" with npackage "5" adds package_id=5.
     */
    public static MultipartBody buildActionRequest(String action, String nkey, String npackage, String user, String password) {
        MultipartBody.Builder requests = new MultipartBody.Builder();
        requests.setType(MultipartBody.FORM);
        requests.addFormDataPart("username", user);
        requests.addFormDataPart("password", password);
        requests.addFormDataPart("action", action);
        requests.addFormDataPart(nkey, npackage);
        return requests.build();
    }

    /**
     * Sends only username and password, with no action field.
     */
    public static MultipartBody buildCredentialsRequest(String user, String password){
        MultipartBody.Builder requests = new MultipartBody.Builder();
        requests.setType(MultipartBody.FORM);
        requests.addFormDataPart("username", user);
        requests.addFormDataPart("password", password);
        return requests.build();
    }

    /**
     * Serialises the list to JSON, formatting any dates as year-month-day with 24-hour time, and
     * stores the result under json_playlist. It needs the type-4 instance, whose payload is the
     * editor. The playlist loaders later read each stored element's url, name, logo and group back
     * from this string.
     */
    public final void savePlaylist(ArrayList<?> channelInfoArrayList) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Gson gson = gsonBuilder.create();
        String st;
        // A null list is still written, so the key holds the null gson emits rather than being
        // absent.
        if (channelInfoArrayList == null) {
            StringWriter jsonWriter = new StringWriter();
            try {
                gson.toJson(JsonNull.INSTANCE, gson.newJsonWriter(jsonWriter));
            } catch (IOException e) {
                // Rethrown as gson's unchecked JsonIOException, because the method declares no
                // exceptions.
                throw new JsonIOException(e);
            }
            st = jsonWriter.toString();
        } else {
            // The list's runtime class is passed as the type, so gson gets a raw collection class
            // with no element type argument.
            Class<?> type = channelInfoArrayList.getClass();
            StringWriter jsonWriter = new StringWriter();
            try {
                gson.toJson(channelInfoArrayList, type, gson.newJsonWriter(jsonWriter));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            st = jsonWriter.toString();
        }

        // apply() writes to disk asynchronously, but the new string is visible at once to readers
        // of the same prefs in this process.
        SharedPreferences.Editor editor = (SharedPreferences.Editor) payload;
        editor.putString("json_playlist", st);
        editor.apply();
    }

    /**
     * Dismisses only a dialog that is showing, so repeated calls do nothing; it needs an instance
     * built with a Dialog holder.
     */
    public final void dismissDialog(){
        Dialog dialog = (Dialog) holder;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog if it is showing. Then, unless isBackConfirm is Boolean.TRUE (null
     * counts as not true), it calls routeFromLogin on the DownloadHolder's owner, which must be a
     * DialogActivity. It needs the upgrade-dialog constructor.
     */
    public final void handleConfirm(Boolean isBackConfirm) {
        Dialog dialog = (Dialog) holder;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!Boolean.TRUE.equals(isBackConfirm)) {
            ((DialogActivity) ((DownloadHolder) payload).owner).routeFromLogin();
        }
    }

    // Hides the progress bar once loading ends, whatever the outcome
    @Override
    public final void onSuccess() {
        ((ProgressBar) holder).setVisibility(View.GONE);
    }

    /**
     * Has the same effect as onSuccess(): the bar is hidden on either callback.
     */
    @Override
    public final void onError(Exception e) {
        ((ProgressBar) holder).setVisibility(View.GONE);
    }

    /**
     * Starts DownloadService for the item, saving into a temp folder under the app's external
     * files directory. If checkDownload does not return false, it only shows the
     * already-downloaded toast. Needs a Context holder.
     */
    public final void downloadFile(DownloadItem downloadItem) {
        Context context = (Context) holder;
        // getExternalFilesDir returns null when shared storage is unavailable, and the chained
        // getAbsolutePath then throws NullPointerException.
        File rootFile = new File(context.getExternalFilesDir("").getAbsolutePath() + File.separator + "/temp");
        if (!rootFile.exists()) {
            // noinspection ResultOfMethodCallIgnored
            rootFile.mkdirs();
        }
        Random rand = new Random();
        String now = String.valueOf(System.currentTimeMillis());
        // The file name is a random number from 0 to 999998, then five digits of the current
        // millis (the last six minus the final one), then the extension. For example, random 42
        // and millis ending in 987654 give 4298765 followed by the extension.
        File destFile = new File(rootFile, rand.nextInt(999999) + now.substring(now.length() - 6, now.length() - 1) + AppUtils.getFileExtension(downloadItem.container));
        Boolean ifExists = Boolean.FALSE;

        DatabaseHelper db = new DatabaseHelper(context);
        // The download only goes ahead when checkDownload, given the stream id and extension,
        // returns false; any other result falls to the toast branch.
        if (ifExists.equals(db.checkDownload(downloadItem.streamId, AppUtils.getFileExtension(downloadItem.container)))) {
            // A static DownloadService instance is created here if none exists yet, before the
            // intent is sent.
            if (DownloadService.instance == null) {
                DownloadService.instance = new DownloadService();
            }
            Intent intent;
            // An empty DownloadService.downloadList selects the START action; a non-empty one
            // selects ADD.
            if (ifExists.equals(!DownloadService.downloadList.isEmpty())) {
                intent = new Intent(context, DownloadService.class);
                intent.setAction("com.mydownload.action.START");
            } else {
                intent = new Intent(context, DownloadService.class);
                intent.setAction("com.mydownload.action.ADD");
            }
            // The extras carry the URL, the folder, the generated file name, the extension and the
            // item itself; destFile is never created here, only its name is passed on.
            intent.putExtra("downloadUrl", downloadItem.url);
            intent.putExtra("file_path", rootFile.toString());
            intent.putExtra("file_name", destFile.getName());
            intent.putExtra("file_container", AppUtils.getFileExtension(downloadItem.container));
            intent.putExtra("item", downloadItem);
            context.startService(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.already_download), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a form with a single data field holding the Base64 of a JSON object. helper_name
     * (str) and application_id (the package name) are always set. For post_report, str4, userPass,
     * str2 and str3 become user_name, user_pass, report_title and report_msg; for get_device_user,
     * userPass becomes device_id. Any other helper name sends only the two common fields. Needs a
     * Context holder.
     */
    public final MultipartBody buildReportRequest(String str, String str2, String str3, String str4, String userPass) {
        Gson gson = new Gson();
        // toJsonTree on a bare Object yields an empty JsonObject, which the properties below are
        // added to.
        JsonObject jsonObject = (JsonObject) gson.toJsonTree(new Object());
        jsonObject.addProperty("helper_name", str);
        jsonObject.addProperty("application_id", ((Context) holder).getPackageName());
        if ("post_report".equals(str)) {
            jsonObject.addProperty("user_name", str4);
            jsonObject.addProperty("user_pass", userPass);
            jsonObject.addProperty("report_title", str2);
            jsonObject.addProperty("report_msg", str3);
        } else if ("get_device_user".equals(str)) {
            jsonObject.addProperty("device_id", userPass);
        }

        MultipartBody.Builder apiServicePost = new MultipartBody.Builder();
        apiServicePost.setType(MultipartBody.FORM);
        // Base64.DEFAULT wraps output lines with newlines. getBytes() uses the platform default
        // charset, UTF-8 on Android.
        apiServicePost.addFormDataPart("data", new String(Base64.encode(jsonObject.toString().getBytes(), Base64.DEFAULT)));
        return apiServicePost.build();
    }

    /**
     * Reads json_live_cat as a JSON array and maps each element's category_id and category_name to
     * a CategoryItem, in stored order; needs the type-4 instance.
     */
    public final ArrayList<CategoryItem> loadLiveCategories() {
        ArrayList<CategoryItem> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_live_cat", null);
            // A missing key yields null, which the JSONArray constructor rejects. That exception,
            // like one from malformed JSON, is caught below, and an empty list is returned.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // If an element lacks either field, getString throws and the loop stops there:
                // items added before it are returned and the rest are dropped.
                String id = jsonObject.getString("category_id");
                String name = jsonObject.getString("category_name");
                CategoryItem catItem = new CategoryItem(id, name);
                arrayList.add(catItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Works like loadLiveCategories but reads json_movie_cat, with the same empty or partial
     * result on failure.
     */
    public final ArrayList<CategoryItem> loadMovieCategories() {
        ArrayList<CategoryItem> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_movie_cat", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("category_id");
                String name = jsonObject.getString("category_name");
                CategoryItem catItem = new CategoryItem(id, name);
                arrayList.add(catItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Builds one CategoryItem per json_playlist entry, named after the entry's group and with an
     * empty id. When itemType is 4 it keeps only stream URLs; otherwise it keeps only video-file
     * URLs. Entries are not merged by group, so three entries in one group give three items with
     * that name.
     */
    public final ArrayList<CategoryItem> loadPlaylistItems(int itemType) {
        ArrayList<CategoryItem> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_playlist", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryItem catItem;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("group");
                String url = jsonObject.getString("url");
                if (itemType == 4) {
                    if (!(url.equalsIgnoreCase(".ts") || url.contains("/ts") || url.contains(".m3u8") || url.contains("/m3u8"))) {
                        continue;
                    }
                    catItem = new CategoryItem("", name);
                } else {
                    // The URL is kept if it contains one of six video extensions anywhere, not
                    // only at the end, so an .mp4 inside a query string also matches.
                    if (!(url.contains(".mp4") || url.contains(".mkv") || url.contains(".avi") || url.contains(".webm") || url.contains(".mov") || url.contains(".flv"))) {
                        continue;
                    }
                    catItem = new CategoryItem("", name);
                }
                arrayList.add(catItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Works like loadLiveCategories but reads json_series_cat.
     */
    public final ArrayList<CategoryItem> loadSeriesCategories() {
        ArrayList<CategoryItem> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_series_cat", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("category_id");
                String name = jsonObject.getString("category_name");
                CategoryItem catItem = new CategoryItem(id, name);
                arrayList.add(catItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Reads json_live and builds each Channel from name, stream_id and stream_icon, with an empty
     * fourth argument. An empty cat_id takes entries of every category; otherwise only entries
     * with that category_id and stream_type live are kept. cat_id must not be null: isEmpty would
     * throw inside the try, and the result would be an empty list.
     */
    public final ArrayList<Channel> loadLiveStreams(String cat_id, Boolean onlyChannel) {
        ArrayList<Channel> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_live", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                Channel channel;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // category_id is read for every entry, so an entry that lacks it stops the loop
                // even when cat_id is empty.
                String id = jsonObject.getString("category_id");

                // With no category filter, onlyChannel TRUE skips entries whose stream_type is
                // live and keeps all others; FALSE or null keeps every entry.
                if (cat_id.isEmpty()) {
                    if (Boolean.TRUE.equals(onlyChannel)) {
                        if (jsonObject.getString("stream_type").equals("live")) {
                            continue;
                        }
                        String name = jsonObject.getString("name");
                        String streamID = jsonObject.getString("stream_id");
                        String icon = jsonObject.getString("stream_icon");
                        channel = new Channel(name, streamID, icon, "");
                    } else {
                        String name = jsonObject.getString("name");
                        String streamID = jsonObject.getString("stream_id");
                        String icon = jsonObject.getString("stream_icon");
                        channel = new Channel(name, streamID, icon, "");
                    }
                } else {
                    if (id.equals(cat_id)) {
                        if (jsonObject.getString("stream_type").equals("live")) {
                            String name = jsonObject.getString("name");
                            String streamID = jsonObject.getString("stream_id");
                            String icon = jsonObject.getString("stream_icon");
                            channel = new Channel(name, streamID, icon, "");
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                arrayList.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * The stored live streams as the EPG and radio lists ask for them: loadLiveStreams.
     */
    public final ArrayList<Channel> getStreams(String cat_id, Boolean onlyChannel) {
        return loadLiveStreams(cat_id, onlyChannel);
    }

    /**
     * Returns the playlist channels whose URL passes the same stream test as loadPlaylistItems
     * with type 4. The Channel gets the URL itself, not a stream id, along with the logo and
     * group.
     */
    public final ArrayList<Channel> loadTsStreams() {
        ArrayList<Channel> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_playlist", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.getString("url");
                if (!(url.equalsIgnoreCase(".ts") || url.contains("/ts") || url.contains(".m3u8") || url.contains("/m3u8"))) {
                    continue;
                }
                String name = jsonObject.getString("name");
                String icon = jsonObject.getString("logo");
                String group = jsonObject.getString("group");
                Channel channel = new Channel(name, url, icon, group);
                arrayList.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns live entries whose lowercased name contains searchText. searchText is not lowercased
     * here, so the caller must pass lowercase text: "News" never matches, but "news" does. Entries
     * of any other stream type are dropped.
     */
    public final ArrayList<Channel> searchLiveStreams(String searchText) {
        ArrayList<Channel> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_live", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String streamTitle = jsonObject.getString("name").toLowerCase();
                if (!(streamTitle.contains(searchText))) {
                    continue;
                }
                if (jsonObject.getString("stream_type").equals("live")) {
                    String name = jsonObject.getString("name");
                    String streamID = jsonObject.getString("stream_id");
                    String icon = jsonObject.getString("stream_icon");
                    Channel channel = new Channel(name, streamID, icon, "");
                    arrayList.add(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Works like loadLiveStreams but reads json_movie, adds the rating and has no stream_type
     * check; an empty cat_id returns every movie.
     */
    public final ArrayList<ChannelInfo> loadMovies(String cat_id) {
        ArrayList<ChannelInfo> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_movie", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                ChannelInfo channel;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("category_id");

                if (cat_id.isEmpty()) {
                    String name = jsonObject.getString("name");
                    String streamID = jsonObject.getString("stream_id");
                    String icon = jsonObject.getString("stream_icon");
                    String rating = jsonObject.getString("rating");
                    channel = new ChannelInfo(name, streamID, icon, rating, "");
                } else {
                    if (id.equals(cat_id)) {
                        String name = jsonObject.getString("name");
                        String streamID = jsonObject.getString("stream_id");
                        String icon = jsonObject.getString("stream_icon");
                        String rating = jsonObject.getString("rating");
                        channel = new ChannelInfo(name, streamID, icon, rating, "");
                    } else {
                        continue;
                    }
                }
                arrayList.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns playlist entries that pass the video-extension test, as ChannelInfo with the URL in
     * the id slot, an empty rating and the group.
     */
    public final ArrayList<ChannelInfo> loadVodPlaylist() {
        ArrayList<ChannelInfo> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_playlist", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.getString("url");
                if (!(url.contains(".mp4") || url.contains(".mkv") || url.contains(".avi") || url.contains(".webm") || url.contains(".mov") || url.contains(".flv"))) {
                    continue;
                }
                String name = jsonObject.getString("name");
                String icon = jsonObject.getString("logo");
                String group = jsonObject.getString("group");
                ChannelInfo channel = new ChannelInfo(name, url, icon, "", group);
                arrayList.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Uses the same lowercase name match as searchLiveStreams, over json_movie, with no
     * stream-type filter.
     */
    public final ArrayList<ChannelInfo> searchMovies(String searchText) {
        ArrayList<ChannelInfo> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_movie", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String streamTitle = jsonObject.getString("name").toLowerCase();
                if (!(streamTitle.contains(searchText))) {
                    continue;
                }
                String name = jsonObject.getString("name");
                String streamID = jsonObject.getString("stream_id");
                String icon = jsonObject.getString("stream_icon");
                String rating = jsonObject.getString("rating");
                ChannelInfo channel = new ChannelInfo(name, streamID, icon, rating, "");
                arrayList.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Reads series from json_series, passing series_id as the second argument and cover as the
     * icon; category filtering works as in loadMovies.
     */
    public final ArrayList<SeriesItem> loadSeries(String cat_id) {
        ArrayList<SeriesItem> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_series", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                SeriesItem channel;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("category_id");

                if (cat_id.isEmpty()) {
                    String name = jsonObject.getString("name");
                    String seriesID = jsonObject.getString("series_id");
                    String icon = jsonObject.getString("cover");
                    String rating = jsonObject.getString("rating");
                    channel = new SeriesItem(name, seriesID, icon, rating);
                } else {
                    if (id.equals(cat_id)) {
                        String name = jsonObject.getString("name");
                        String streamID = jsonObject.getString("series_id");
                        String icon = jsonObject.getString("cover");
                        String rating = jsonObject.getString("rating");
                        channel = new SeriesItem(name, streamID, icon, rating);
                    } else {
                        continue;
                    }
                }
                arrayList.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Searches names in json_series with the same lowercase rule as searchLiveStreams.
     */
    public final ArrayList<SeriesItem> searchSeries(String searchText) {
        ArrayList<SeriesItem> arrayList = new ArrayList<>();
        try {
            String jsonString = ((SharedPreferences) holder).getString("json_series", null);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String streamTitle = jsonObject.getString("name").toLowerCase();
                if (!(streamTitle.contains(searchText))) {
                    continue;
                }
                String name = jsonObject.getString("name");
                String seriesID = jsonObject.getString("series_id");
                String icon = jsonObject.getString("cover");
                String rating = jsonObject.getString("rating");
                SeriesItem channel = new SeriesItem(name, seriesID, icon, rating);
                arrayList.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; needs a
     * Context holder.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager activeNetworkInfo = (ConnectivityManager) ((Context) holder).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = activeNetworkInfo.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Stores the current local time under update_date as day-month-year with 24-hour time; needs
     * the type-4 instance for its editor.
     */
    public final void saveUpdateDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        ((SharedPreferences.Editor) payload).putString("update_date", formattedDate);
        ((SharedPreferences.Editor) payload).apply();
    }

    /**
     * Forwards a list click to the ItemActionListener. The exception: with a network, interstitial
     * ads on, and an ad image and link set, every adInterval-th click opens InterstitialActivity
     * instead of being forwarded. Offline, the click is always forwarded and nothing is counted.
     */
    public final void onItemClicked(int adapterPosition) {
        int checkAds = 0;
        if (isNetworkAvailable()) {
            if (Boolean.TRUE.equals(AppConfig.isInterstitialAd)) {
                // Without ad content, LoadUsersTask is started and this click is forwarded without
                // being counted. With content present and adInterval 3, counted clicks 3, 6 and 9
                // show the ad.
                if (AppConfig.interstitialImage.isEmpty() || AppConfig.interstitialLink.isEmpty()) {
                    new LoadUsersTask((Context) holder).execute();
                } else {
                    AppConfig.adCount++;
                    // Every adInterval-th click shows an interstitial instead of the item
                    if (AppConfig.adCount % AppConfig.adInterval == 0) {
                        checkAds = 1;
                    }
                }
            }
            if (checkAds==0) {
                ((ItemActionListener) payload).onClick(adapterPosition);
            } else {
                Intent i = new Intent((Context) holder, InterstitialActivity.class);
                ((Context) holder).startActivity(i);
            }
        } else {
            ((ItemActionListener) payload).onClick(adapterPosition);
        }
    }

    /**
     * Type 4 holds the "json_welmetro" prefs and their editor, for the loaders and savers. Any
     * other type holds only the context and leaves payload null.
     */
    public StreamDataManager(Context context, int type) {
        if (type != 4) {
            holder = context;
        } else {
            // The same json_welmetro file backs every loader and saver, so a type-4 instance made
            // anywhere in the app sees what another one wrote.
            SharedPreferences sharedPreferences = context.getSharedPreferences("json_welmetro", Context.MODE_PRIVATE);
            holder = sharedPreferences;
            payload = sharedPreferences.edit();
        }
    }

    /**
     * Progress-bar instance: onSuccess and onError hide the bar, and the DialogHolder is kept in
     * payload.
     */
    public StreamDataManager(DialogHolder activityTaskHandler, ProgressBar progressBar) {
        payload = activityTaskHandler;
        holder = progressBar;
    }

    /**
     * Click-gating instance for onItemClicked: the context starts activities and tasks, and the
     * listener receives forwarded clicks.
     */
    public StreamDataManager(Context context, ItemActionListener itemOnClickListener) {
        holder = context;
        payload = itemOnClickListener;
    }

    /**
     * Builds and shows a live-download dialog whose close, no and yes buttons get
     * ActivityClickListener indexes 0, 1 and 2; the BackCallback is kept in payload. Unlike the
     * upgrade dialog, this one keeps the Dialog default of being cancelable.
     */
    public StreamDataManager(Context context, BackCallback backCallback) {
        payload = backCallback;
        holder = new Dialog(context);
        ((Dialog) holder).requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Dialog) holder).setContentView(R.layout.dialog_live_download);

        ((Dialog) holder).findViewById(R.id.iv_close).setOnClickListener(new ActivityClickListener(this, 0));
        ((Dialog) holder).findViewById(R.id.tv_no).setOnClickListener(new ActivityClickListener(this, 1));
        ((Dialog) holder).findViewById(R.id.tv_yes).setOnClickListener(new ActivityClickListener(this, 2));
        Objects.requireNonNull(((Dialog) holder).getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(((Dialog) holder).getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        ((Dialog) holder).show();

        Window window = ((Dialog) holder).getWindow();
        ThemeUtils.applyDialogWindowStyle(window);
        // Full width and content height, as in the upgrade dialog.
        window.setLayout(-1, -2);
    }
}
