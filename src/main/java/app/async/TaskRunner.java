/*
 * Runs one of five background jobs on an AsyncTask and hands the outcome to a caller-supplied
 * listener on the main thread. The constructor chosen fixes the mode and stores its inputs in the
 * shared fields source, listener, extra and param, whose meaning differs per mode. onPreExecute
 * calls the listener's onStart, doInBackground calls runTask, which fills results and returns "1"
 * or "0", and onPostExecute passes that string to handleResult. The jobs are: searching live
 * channels or movies, loading movie details from the panel, importing an M3U playlist, and
 * fetching account entries for device sign-in.
 */
package app.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.nemosofts.AppCompatActivity;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import app.adapter.ListAdapter;
import app.callbacks.DialogHolder;
import app.callbacks.MovieDetailsClickListener;
import app.callbacks.PosterBlurCallback;
import app.callbacks.SearchStateCallback;
import app.welmetro.ui.StreamDataManager;

import config.AppConfig;

import holder.DownloadHolder;
import callback.BackCallback;

import app.items.AccountInfo;
import model.Channel;
import model.ChannelInfo;
import model.ChannelItem;
import item.DownloadInfo;
import model.DownloadTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.SignInDeviceActivity;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PrefsManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import utils.AppUtils;

/**
 * Only the result type parameter is used: runTask yields "1" when its branch finishes and "0" when
 * it catches an exception.
 */
public final class TaskRunner extends AsyncTask<String, String, String> {

    /**
     * Holds the mode's data source: a StreamDataManager for modes 0 and 1, a PrefsManager for mode
     * 2, the activity used as a Context for mode 3, and the multipart request body for mode 4.
     */
    public final Object source;
    /**
     * Typed as Object because onPreExecute and handleResult cast it to the callback type that
     * matches mode, so it must be created through the matching constructor.
     */
    public final Object listener;
    // selects which job this task runs and which callback receives the result
    public final int mode;
    /**
     * Filled only by runTask on the background thread and read in handleResult after completion.
     * Each instance starts with an empty list, so one task object serves one run.
     */
    public final ArrayList results;
    /**
     * A Boolean for modes 0, 1 and 3 that picks the local or content-URI path. In mode 2 it is a
     * list that collects DownloadInfo. In mode 4 it starts as "" and may be replaced by the
     * server's MSG string.
     */
    public Serializable extra;
    /**
     * The search text or playlist location for modes 0, 1 and 3, and the request body for mode 2.
     * In mode 4 it starts as "0" and may be replaced by the server's success value.
     */
    public Object param;

    /**
     * Mode 4, which is the default branch everywhere: device sign-in. The request body is posted
     * to AppConfig.panelUrl, and the resulting accounts go to the DialogHolder's activity.
     */
    public TaskRunner(DialogHolder callback, MultipartBody apiRequest) {
        this.mode = 4;
        this.results = new ArrayList();
        this.param = "0";
        this.extra = "";
        this.listener = callback;
        this.source = apiRequest;
    }

    /**
     * Mode 2: movie details. The PrefsManager supplies the panel URL, the request body is kept in
     * param, and extra collects download metadata.
     */
    public TaskRunner(Context context, DownloadHolder callback, MultipartBody apiBuilder) {
        this.mode = 2;
        this.results = new ArrayList();
        this.extra = new ArrayList();
        this.listener = callback;
        this.param = apiBuilder;
        this.source = new PrefsManager(context);
    }

    /**
     * Mode 0: live channel search. When bool is true the whole TS stream list is filtered here;
     * otherwise searchLiveStreams does the matching.
     */
    public TaskRunner(Context context, Boolean bool, String str, SearchStateCallback callback) {
        this.mode = 0;
        this.results = new ArrayList();
        this.listener = callback;
        this.extra = bool;
        this.param = str;
        this.source = new StreamDataManager(context, 4);
    }

    /**
     * Mode 1: movie search. It uses the same split between filtering the full VOD playlist here
     * and calling searchMovies.
     */
    public TaskRunner(AppCompatActivity context, Boolean bool, String str, ScreenCallbacks callback) {
        this.mode = 1;
        this.results = new ArrayList();
        this.listener = callback;
        this.extra = bool;
        this.param = str;
        this.source = new StreamDataManager(context, 4);
    }

    /**
     * Mode 3: playlist import. When bool is true, str is read as a content URI through the
     * activity's ContentResolver; otherwise it is opened as a network URL.
     */
    public TaskRunner(AppCompatActivity activity, Boolean bool, String str, interfaces.ChannelResultCallback callback) {
        this.mode = 3;
        this.results = new ArrayList();
        this.source = activity;
        this.listener = callback;
        this.extra = bool;
        this.param = str;
    }

    /**
     * Called from doInBackground, so it runs off the main thread. Each branch prints any exception
     * and returns "0"; items added before the exception stay in results.
     */
    public final String runTask() {
        switch (this.mode) {
            case 0:
                try {
                    // Boolean.TRUE.equals sends a null extra to the else branch instead of
                    // throwing on unboxing.
                    if (Boolean.TRUE.equals((Boolean) this.extra)) {
                        // The loaded streams are copied into a new list, which is then scanned by
                        // index.
                        ArrayList all = new ArrayList(((StreamDataManager) this.source).loadTsStreams());
                        for (int i = 0; i < all.size(); i++) {
                            Channel channel = (Channel) all.get(i);
                            // Only the channel name is lowercased, so the query matches only when
                            // it is already lowercase. For example, "news" matches "News 24", but
                            // "News" does not.
                            if (channel.name.toLowerCase().contains((String) this.param)) {
                                this.results.add(channel);
                            }
                        }
                    } else {
                        this.results.addAll(((StreamDataManager) this.source).searchLiveStreams((String) this.param));
                    }
                    return "1";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "0";
                }
            case 1:
                try {
                    if (Boolean.TRUE.equals((Boolean) this.extra)) {
                        ArrayList all = new ArrayList(((StreamDataManager) this.source).loadVodPlaylist());
                        for (int i = 0; i < all.size(); i++) {
                            ChannelInfo vod = (ChannelInfo) all.get(i);
                            // Null entries are skipped before the name is read. The name test uses
                            // the same lowercase rule as the live-channel search.
                            if (vod != null && vod.name.toLowerCase().contains((String) this.param)) {
                                this.results.add(vod);
                            }
                        }
                    } else {
                        this.results.addAll(((StreamDataManager) this.source).searchMovies((String) this.param));
                    }
                    return "1";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "0";
                }
            case 2:
                try {
                    // Posts the stored request body to the panel URL from preferences. A reply
                    // that is not a JSON object throws, and the task ends with "0".
                    JSONObject json = new JSONObject(AppUtils.fetchWithRequest(((PrefsManager) this.source).getPanelUrl(), (RequestBody) this.param));
                    if (json.has("info")) {
                        JSONObject info = json.getJSONObject("info");
                        // Each missing key in info becomes an empty string, so a partial info
                        // object still yields one DownloadTask.
                        String name = info.has("name") ? info.getString("name") : "";
                        String cover = info.has("movie_image") ? info.getString("movie_image") : "";
                        String release = info.has("release_date") ? info.getString("release_date") : "";
                        String length = info.has("episode_run_time") ? info.getString("episode_run_time") : "";
                        String trailer = info.has("youtube_trailer") ? info.getString("youtube_trailer") : "";
                        String director = info.has("director") ? info.getString("director") : "";
                        String cast = info.has("cast") ? info.getString("cast") : "";
                        String plot = info.has("plot") ? info.getString("plot") : "";
                        String genre = info.has("genre") ? info.getString("genre") : "";
                        String rating = info.has("rating") ? info.getString("rating") : "";
                        // At most one DownloadTask is added per run, and handleResult reads only
                        // index 0.
                        this.results.add(new DownloadTask(name, cover, release, length, trailer, director, cast, plot, genre, rating));
                    }
                    // Unlike info, movie_data requires all three keys. A missing key throws and
                    // the task returns "0", even though the info entry is already in results.
                    if (json.has("movie_data")) {
                        JSONObject movieData = json.getJSONObject("movie_data");
                        ((ArrayList) this.extra).add(new DownloadInfo(movieData.getString("stream_id"), movieData.getString("name"), movieData.getString("container_extension")));
                    }
                    return "1";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "0";
                }
            case 3:
                // reads an M3U playlist from a content URI or a remote URL
                try {
                    InputStream stream;
                    if (Boolean.TRUE.equals((Boolean) this.extra)) {
                        // The string is parsed as a Uri so the ContentResolver can open local or
                        // provider-backed files.
                        stream = ((Context) this.source).getContentResolver().openInputStream(Uri.parse((String) this.param));
                    } else {
                        URL url = new URL((String) this.param);
                        URLConnection connection;
                        if (((String) this.param).contains("https://")) {
                            connection = (HttpsURLConnection) url.openConnection();
                        } else {
                            connection = (HttpURLConnection) url.openConnection();
                        }
                        connection.setDoInput(true);
                        connection.connect();
                        stream = connection.getInputStream();
                    }
                    // InputStreamReader without a charset decodes with the platform default.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line, name = null, cover = null, group = null;
                    while ((line = reader.readLine()) != null) {
                        // Only lines that start with exactly "#EXTINF:-1" are parsed. A URL after
                        // any other #EXTINF line is stored with null name, cover and group,
                        // because the fields were reset after the previous entry.
                        if (line.startsWith("#EXTINF:-1")) {
                            // substring(11) drops the 10 characters of "#EXTINF:-1" plus one more,
                            // usually a space, and trim removes any remaining padding. For
                            // example, "#EXTINF:-1 tvg-name=\"A\"" becomes "tvg-name=\"A\"".
                            String info = line.substring(11).trim();
                            // The lazy group stops at the first closing quote. A missing attribute
                            // gives "" rather than null, and the same holds for the logo and group
                            // patterns below.
                            Matcher m = Pattern.compile("tvg-name=\"(.*?)\"").matcher(info);
                            name = m.find() ? m.group(1) : "";

                            m = Pattern.compile("tvg-logo=\"(.*?)\"").matcher(info);
                            cover = m.find() ? m.group(1) : "";

                            m = Pattern.compile("group-title=\"(.*?)\"").matcher(info);
                            group = m.find() ? m.group(1) : "";
                        } else if (line.startsWith("http")
                                || (line.startsWith("https") && name != null && cover != null && group != null)) {
                            // A URL line becomes a ChannelItem carrying the attributes of the most
                            // recent parsed #EXTINF line.
                            this.results.add(new ChannelItem(name, line, cover, group));
                            // Clearing the attributes ties each parsed #EXTINF line to just the
                            // one URL line that follows it.
                            name = null;
                            cover = null;
                            group = null;
                        }
                    }
                    if (stream != null) {
                        stream.close();
                    }
                    reader.close();
                    // Returns "1" even when no entries were found, so the callback has to handle
                    // an empty list.
                    return "1";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "0";
                }
            default:
                try {
                    // The response must be an object with a LANTEVIK_APP array, or the task ends
                    // with "0".
                    JSONArray users = new JSONObject(AppUtils.fetchWithRequest(AppConfig.panelUrl, (RequestBody) this.source)).getJSONArray("LANTEVIK_APP");
                    // Each array element is either an account entry or a status entry that carries
                    // a success key.
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        if (!user.has("success")) {
                            // both keys must be present, otherwise the request counts as failed
                            user.getString("id");
                            user.getString("device_id");
                            // All four account fields must be present; a missing one throws and
                            // the task ends with "0".
                            this.results.add(new AccountInfo(user.getString("user_type"), user.getString("user_name"), user.getString("user_password"), user.getString("dns_base")));
                        } else {
                            // The status overwrites the constructor defaults. If the array holds
                            // several status entries, the last one wins.
                            this.param = user.getString("success");
                            this.extra = user.getString("MSG");
                        }
                    }
                    return "1";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "0";
                }
        }
    }

    /**
     * Runs on the main thread before the background work. Each mode casts the listener to its own
     * callback type and calls onStart, then calls the base method.
     */
    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                ((app.interfaces.ListResultCallback) this.listener).onStart();
                super.onPreExecute();
                return;
            case 1:
                ((app.interfaces.SeriesResultCallback) this.listener).onStart();
                super.onPreExecute();
                return;
            case 2:
                ((DownloadHolder) this.listener).onStart();
                super.onPreExecute();
                return;
            case 3:
                ((interfaces.ChannelResultCallback) this.listener).onStart();
                super.onPreExecute();
                return;
            default:
                ((DialogHolder) this.listener).onStart();
                super.onPreExecute();
                return;
        }
    }

    /**
     * Every mode runs runTask; the execute arguments are ignored because all inputs come from the
     * constructor.
     */
    @Override
    public final String doInBackground(String[] params) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                return runTask();
            default:
                return runTask();
        }
    }

    /**
     * Runs on the main thread after runTask finishes and forwards the "1" or "0" result to
     * handleResult for every mode.
     */
    @Override
    public final void onPostExecute(String result) {
        switch (this.mode) {
            case 0:
                handleResult(result);
                return;
            case 1:
                handleResult(result);
                return;
            case 2:
                handleResult(result);
                return;
            case 3:
                handleResult(result);
                return;
            default:
                handleResult(result);
                return;
        }
    }

    /**
     * Modes 0, 1 and 3 hand the result string and the results list to the listener. Modes 2 and 4
     * update the owning activity's views directly.
     */
    public final void handleResult(String result) {
        switch (this.mode) {
            case 0:
                ((app.interfaces.ListResultCallback) this.listener).onEnd(result, this.results);
                super.onPostExecute(result);
                return;
            case 1:
                ((app.interfaces.SeriesResultCallback) this.listener).onEnd(result, this.results);
                super.onPostExecute(result);
                return;
            case 2:
                // Every statement in this branch casts holder.owner to DetailsMovieActivity, so
                // the holder must belong to that activity.
                DownloadHolder holder = (DownloadHolder) this.listener;
                ArrayList downloadInfo = (ArrayList) this.extra;
                // On success the loading dialog is dismissed first. If no info object was
                // returned, a DownloadTask is built from the activity's stream name, icon and
                // rating, with "N/A" and "0" placeholders.
                if (result.equals("1")) {
                    ((DetailsMovieActivity) holder.owner).loadingDialog.dismiss();
                    ((DetailsMovieActivity) holder.owner).movieInfo = this.results.isEmpty()
                            ? new DownloadTask(
                            ((DetailsMovieActivity) holder.owner).streamName, ((DetailsMovieActivity) holder.owner).streamIcon,
                            "N/A", "0", "", "N/A", "N/A",
                            "N/A", "N/A", ((DetailsMovieActivity) holder.owner).streamRating)
                            : (DownloadTask) this.results.get(0);
                    // An empty list leaves any downloadInfo the activity already held in place.
                    if (!downloadInfo.isEmpty()) {
                        ((DetailsMovieActivity) holder.owner).downloadInfo = (DownloadInfo) downloadInfo.get(0);
                    }
                    // The icon comes from checkDownload on the stream id and file extension. Only
                    // an explicit FALSE shows the downloading icon; true or null shows the check
                    // mark.
                    if (((DetailsMovieActivity) holder.owner).downloadInfo != null) {
                        ((DetailsMovieActivity) holder.owner).downloadView.setImageResource(Boolean.FALSE.equals(((DetailsMovieActivity) holder.owner).watchHistory.checkDownload(((DetailsMovieActivity) holder.owner).streamId, AppUtils.getFileExtension(((DetailsMovieActivity) holder.owner).downloadInfo.container))) ? R.drawable.iv_downloading : R.drawable.ic_check);
                    } else {
                        ((DetailsMovieActivity) holder.owner).findViewById(R.id.ll_download).setVisibility(View.GONE);
                    }
                    // This check runs after the one above, so a false or missing is_download
                    // preference hides the download row even when download info exists.
                    if (!((SharedPreferences) ((DetailsMovieActivity) holder.owner).account.sharedPreferences).getBoolean("is_download", false)) {
                        ((DetailsMovieActivity) holder.owner).findViewById(R.id.ll_download).setVisibility(View.GONE);
                    }
                    ((DetailsMovieActivity) holder.owner).updateDownloadProgress();
                    // Picasso's load(String) rejects an empty path, so an empty cover is replaced
                    // with the literal "null" and the placeholder is shown instead.
                    RequestCreator poster = Picasso.get().load(!((DetailsMovieActivity) holder.owner).movieInfo.cover.isEmpty() ? ((DetailsMovieActivity) holder.owner).movieInfo.cover : "null");
                    poster.placeholder(R.drawable.material_design_default);
                    poster.into(((DetailsMovieActivity) holder.owner).posterView, null);
                    // A ratingToStars result from "1" to "5" fills that many stars and borders the
                    // rest. For example, "3" gives three filled and two empty stars, and any other
                    // string leaves all five empty.
                    switch (AppUtils.ratingToStars(((DetailsMovieActivity) holder.owner).movieInfo.rating)) {
                        case "5":
                            ((DetailsMovieActivity) holder.owner).ivStar1.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar2.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar3.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar4.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar5.setImageResource(R.drawable.ic_star);
                            break;
                        case "4":
                            ((DetailsMovieActivity) holder.owner).ivStar1.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar2.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar3.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar4.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar5.setImageResource(R.drawable.ic_star_border);
                            break;
                        case "3":
                            ((DetailsMovieActivity) holder.owner).ivStar1.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar2.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar3.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar4.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar5.setImageResource(R.drawable.ic_star_border);
                            break;
                        case "2":
                            ((DetailsMovieActivity) holder.owner).ivStar1.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar2.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar3.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar4.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar5.setImageResource(R.drawable.ic_star_border);
                            break;
                        case "1":
                            ((DetailsMovieActivity) holder.owner).ivStar1.setImageResource(R.drawable.ic_star);
                            ((DetailsMovieActivity) holder.owner).ivStar2.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar3.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar4.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar5.setImageResource(R.drawable.ic_star_border);
                            break;
                        default:
                            ((DetailsMovieActivity) holder.owner).ivStar1.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar2.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar3.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar4.setImageResource(R.drawable.ic_star_border);
                            ((DetailsMovieActivity) holder.owner).ivStar5.setImageResource(R.drawable.ic_star_border);
                            break;
                    }
                    ((DetailsMovieActivity) holder.owner).favView.setImageResource(Boolean.TRUE.equals(((DetailsMovieActivity) holder.owner).watchHistory.containsItem("fav_movie", ((DetailsMovieActivity) holder.owner).streamId)) ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
                    ((DetailsMovieActivity) holder.owner).titleView.setText(((DetailsMovieActivity) holder.owner).movieInfo.name);
                    ((DetailsMovieActivity) holder.owner).directorView.setText(!((DetailsMovieActivity) holder.owner).movieInfo.director.isEmpty() && !((DetailsMovieActivity) holder.owner).movieInfo.director.equals("null") ? ((DetailsMovieActivity) holder.owner).movieInfo.director : "N/A");
                    ((DetailsMovieActivity) holder.owner).releaseView.setText(((DetailsMovieActivity) holder.owner).movieInfo.releaseDate);
                    ((DetailsMovieActivity) holder.owner).genreView.setText(((DetailsMovieActivity) holder.owner).movieInfo.genre);
                    ((DetailsMovieActivity) holder.owner).castView.setText(((DetailsMovieActivity) holder.owner).movieInfo.cast);
                    // The text is worked out first and set once below, so every path ends with a
                    // value.
                    TextView textView = ((DetailsMovieActivity) holder.owner).durationView;
                    String duration;
                    try {
                        if (!((DetailsMovieActivity) holder.owner).movieInfo.duration.isEmpty()) {
                            // The number is split by 60 into a quotient and a remainder, so "135"
                            // becomes formatDuration(2, 15). A non-numeric value such as "2h"
                            // throws and shows "0".
                            int parseInt = Integer.parseInt(((DetailsMovieActivity) holder.owner).movieInfo.duration);
                            duration = AppUtils.formatDuration(parseInt / 60, parseInt % 60);
                        } else {
                            duration = "0";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        duration = "0";
                    }
                    textView.setText(duration);
                    ((DetailsMovieActivity) holder.owner).plotView.setText(((DetailsMovieActivity) holder.owner).movieInfo.plot);
                    ((DetailsMovieActivity) holder.owner).findViewById(R.id.ll_play_trailer).setVisibility(!((DetailsMovieActivity) holder.owner).movieInfo.trailer.isEmpty() ? View.VISIBLE : View.GONE);
                    ((DetailsMovieActivity) holder.owner).findViewById(R.id.ll_download).setOnClickListener(new MovieDetailsClickListener((DetailsMovieActivity) holder.owner, 5));
                    // This view shows a blurred copy of the poster behind the details.
                    ImageView imageView = (ImageView) ((DetailsMovieActivity) holder.owner).findViewById(R.id.iv_bg_blur);
                    try {
                        // Picasso holds Target objects only weakly, so storing the callback as the
                        // view's tag keeps it alive until the load completes.
                        PosterBlurCallback callback = new PosterBlurCallback((DetailsMovieActivity) holder.owner, imageView, 0);
                        imageView.setTag(callback);
                        RequestCreator blur = Picasso.get().load(!((DetailsMovieActivity) holder.owner).movieInfo.cover.isEmpty() ? ((DetailsMovieActivity) holder.owner).movieInfo.cover : "null");
                        // themeRes serves as the placeholder and as the fallback image if setting
                        // up the load throws.
                        blur.placeholder(((DetailsMovieActivity) holder.owner).themeRes);
                        blur.into(callback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        imageView.setImageResource(((DetailsMovieActivity) holder.owner).themeRes);
                    }
                } else if (((DetailsMovieActivity) holder.owner).errorCount < 3) {
                    ((DetailsMovieActivity) holder.owner).errorCount++;
                    // While errorCount is under 3 each failure counts up, shows "n/3" and reloads.
                    // Starting from 1, the user sees "2/3" and "3/3" before the next failure gives
                    // up.
                    Toast.makeText(((DetailsMovieActivity) holder.owner), "Server Error - " + ((DetailsMovieActivity) holder.owner).errorCount + "/3", Toast.LENGTH_SHORT).show();
                    ((DetailsMovieActivity) holder.owner).loadMovieInfo();
                } else {
                    ((DetailsMovieActivity) holder.owner).loadingDialog.dismiss();
                    ((DetailsMovieActivity) holder.owner).errorCount = 1;
                    // Resetting errorCount to 1 after giving up means a later reload gets the full
                    // series of retries again.
                    Toast.makeText((DetailsMovieActivity) holder.owner, ((DetailsMovieActivity) holder.owner).getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                }
                // The base onPostExecute runs after any of the three outcomes.
                super.onPostExecute(result);
                return;
            case 3:
                ((interfaces.ChannelResultCallback) this.listener).onPlaylistEnd(result, this.results);
                super.onPostExecute(result);
                return;
            default:
                // callback2.target is cast to SignInDeviceActivity in every statement of this
                // branch.
                DialogHolder callback2 = (DialogHolder) this.listener;
                if (result.equals("1")) {
                    // Accounts are appended to the activity's existing items, and a new
                    // ListAdapter is installed over the combined list.
                    if (!this.results.isEmpty()) {
                        ((SignInDeviceActivity) callback2.target).items.addAll(this.results);
                        ((SignInDeviceActivity) callback2.target).rvList.setAdapter(new ListAdapter((SignInDeviceActivity) callback2.target, ((SignInDeviceActivity) callback2.target).items, new BackCallback(19, (SignInDeviceActivity) callback2.target), 0));
                        ((SignInDeviceActivity) callback2.target).refreshViews();
                    } else {
                        // A successful reply with no account entries shows the no-data message.
                        // refreshViews is called on every path of this branch.
                        Toast.makeText((SignInDeviceActivity) callback2.target, ((SignInDeviceActivity) callback2.target).getResources().getString(R.string.err_no_data_found), Toast.LENGTH_SHORT).show();
                        ((SignInDeviceActivity) callback2.target).refreshViews();
                    }
                } else {
                    // Any caught exception, including a network failure or a malformed reply, is
                    // reported as a server connection error.
                    Toast.makeText((SignInDeviceActivity) callback2.target, ((SignInDeviceActivity) callback2.target).getResources().getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    ((SignInDeviceActivity) callback2.target).refreshViews();
                }
                super.onPostExecute(result);
                return;
        }
    }
}
