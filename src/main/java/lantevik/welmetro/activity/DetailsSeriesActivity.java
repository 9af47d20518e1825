/*
 * Shows one series. onCreate reads the intent extras, wires the buttons and both lists, then
 * loadSeriesInfo starts SeriesInfoTask. The task hands the provider's JSON to showInfo on the main
 * thread. showInfo fills the text, poster, stars and trailer, records the series as recent, and
 * rebuilds seasonList from the keys of the episodes object. episodeData keeps that object, so
 * loadEpisodes can later list any season from selectedSeason without another request. Season and
 * episode clicks all go to one shared SeriesEpisodeCallback.
 */
package lantevik.welmetro.activity;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ListAdapter;
import app.callbacks.ClickHandler;
import app.callbacks.DetailsSeriesClickListener;
import app.callbacks.PosterBlurCallback;
import app.callbacks.SeriesEpisodeCallback;
import app.items.VodItem;
import app.welmetro.ui.StreamDataManager;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.Picasso;

import config.AppConfig;

import database.DatabaseHelper;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;

import lists.MultiAdapter;

import model.SeasonItem;
import model.SeriesInfo;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PrefsManager;

import utils.AppUtils;

/**
 * Details screen for one series, identified by the series_id, series_name, series_rating and
 * series_cover intent extras: its info, seasons and episodes from the provider, the favourite,
 * the trailer and the report. An episode opens the episode player.
 */
public class DetailsSeriesActivity extends AppCompatActivity {

    public String seriesId, seriesName, seriesRating, seriesCover;
    /**
     * The series' title as the provider gives it, shown here and on the trailer's player.
     */
    public String seriesTitle;
    /**
     * The trailer's YouTube address; empty while the series has none.
     */
    public String trailerUrl = "";
    /**
     * The number of the season whose episodes are listed.
     */
    public String selectedSeason = "";
    public int posterPlaceholder;
    public ImageView favButton;
    /**
     * One dialog, shown while the info or the trailer loads; progressDialog is the name the
     * trailer's extraction closes it by.
     */
    public LoadingDialog loadingDialog, progressDialog;
    public DatabaseHelper dbHelper;
    public PrefsManager account;
    /**
     * Takes an episode click past the interstitial ad count to SeriesEpisodeCallback.
     */
    public StreamDataManager episodeListener;
    public final ArrayList<SeasonItem> seasonList = new ArrayList<>();
    public final ArrayList<VodItem> episodes = new ArrayList<>();
    /**
     * The provider's episodes of every season, keyed by season number.
     */
    public JSONObject episodeData = new JSONObject();
    public MultiAdapter seasonAdapter;
    public ListAdapter episodeAdapter;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_details_series;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.TRUE.equals treats a null flag as false, so landscape is forced only when the
        // flag is set.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        // The theme background serves as the backdrop and placeholder until showInfo loads the
        // real poster.
        posterPlaceholder = AppUtils.getThemeBackground(this);
        ((ImageView) findViewById(R.id.iv_bg_blur)).setImageResource(posterPlaceholder);
        ((ImageView) findViewById(R.id.iv_alpha)).setImageResource(posterPlaceholder);
        findViewById(R.id.iv_back_page).setOnClickListener(new DetailsSeriesClickListener(this, 0));
        // Only the on-screen arrow is hidden on tablets; onKeyDown still turns the back key into
        // onBackPressed.
        if (AppUtils.isTablet(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        seriesId = getIntent().getStringExtra("series_id");
        seriesName = getIntent().getStringExtra("series_name");
        seriesRating = getIntent().getStringExtra("series_rating");
        seriesCover = getIntent().getStringExtra("series_cover");
        // This starts as the intent's name; showInfo replaces it with the provider's name and
        // falls back to this value when the answer has none.
        seriesTitle = seriesName;

        // Both names refer to one dialog, so dismissing either hides it. setCancelable(false)
        // keeps the user from closing it while a request runs.
        loadingDialog = progressDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        dbHelper = new DatabaseHelper(this);
        account = new PrefsManager(this);
        // One callback instance serves the season list, the episode list and StreamDataManager, so
        // every click lands in the same handler.
        SeriesEpisodeCallback episodeCallback = new SeriesEpisodeCallback(this);
        episodeListener = new StreamDataManager(this, episodeCallback);

        ((TextView) findViewById(R.id.tv_page_title)).setText(seriesName);
        favButton = findViewById(R.id.iv_fav);
        // Only a TRUE answer shows the filled heart; false or null gives the outline.
        favButton.setImageResource(Boolean.TRUE.equals(dbHelper.isFavSeries(seriesId))
                ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        favButton.setOnClickListener(new DetailsSeriesClickListener(this, 1));
        findViewById(R.id.ll_play_trailer).setOnClickListener(new DetailsSeriesClickListener(this, 2));
        findViewById(R.id.iv_feedback).setOnClickListener(new ClickHandler(this, 0, new SeriesInfo(seriesName)));

        RecyclerView seasonsView = findViewById(R.id.rv_seasons);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        seasonsView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // Both adapters receive the final lists themselves, so showInfo and loadEpisodes change
        // those lists in place and then notify the adapter.
        seasonAdapter = new MultiAdapter(this, seasonList, episodeCallback, 2);
        seasonsView.setAdapter(seasonAdapter);
        RecyclerView episodesView = findViewById(R.id.rv_episodes);
        episodesView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        episodeAdapter = new ListAdapter(episodes, seriesName, episodeCallback);
        episodesView.setAdapter(episodeAdapter);

        loadSeriesInfo();
    }

    /**
     * Requests the series' info with the saved credentials. Without a network it only shows a
     * toast.
     */
    public final void loadSeriesInfo() {
        // Without a network no task starts, so no dialog shows and both lists stay empty.
        if (episodeListener.isNetworkAvailable()) {
            new SeriesInfoTask(this).execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the provider's answer: the info, the trailer button, the seasons and the first season's
     * episodes.
     */
    public final void showInfo(JSONObject json) {
        // A missing or non-object info falls back to an empty object, so each optString below
        // yields "" or its given fallback instead of throwing.
        JSONObject info = json.optJSONObject("info") != null ? json.optJSONObject("info") : new JSONObject();
        seriesTitle = info.optString("name", seriesName);
        ((TextView) findViewById(R.id.tv_page_title)).setText(seriesTitle);
        ((TextView) findViewById(R.id.tv_directed)).setText(info.optString("director"));
        ((TextView) findViewById(R.id.tv_release)).setText(info.optString("releaseDate"));
        ((TextView) findViewById(R.id.tv_genre)).setText(info.optString("genre"));
        ((TextView) findViewById(R.id.tv_cast)).setText(info.optString("cast"));
        ((TextView) findViewById(R.id.tv_plot)).setText(info.optString("plot"));

        // The provider's cover wins, and the intent's cover is used only when it is empty. An
        // empty result is passed to Picasso as the text "null" rather than as an empty path, which
        // Picasso rejects.
        String cover = info.optString("cover").isEmpty() ? seriesCover : info.optString("cover");
        Picasso.get().load(cover.isEmpty() ? "null" : cover).placeholder(R.color.bg_color_load)
                .into((ImageView) findViewById(R.id.iv_poster));
        ImageView blurView = findViewById(R.id.iv_bg_blur);
        PosterBlurCallback blurCallback = new PosterBlurCallback(this, blurView, 1);
        // Picasso keeps its target weakly; the view's tag holds it while the view lives.
        blurView.setTag(blurCallback);
        Picasso.get().load(cover.isEmpty() ? "null" : cover).placeholder(posterPlaceholder).into(blurCallback);

        // ratingToStars must return an integer as text for parseInt. A star is filled when its
        // index is below the count: 3 fills stars 1 to 3 and outlines 4 and 5.
        int stars = Integer.parseInt(AppUtils.ratingToStars(info.optString("rating")));
        int[] starIds = {R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5};
        for (int i = 0; i < starIds.length; i++) {
            ((ImageView) findViewById(starIds[i])).setImageResource(i < stars ? R.drawable.ic_star : R.drawable.ic_star_border);
        }

        String trailer = info.optString("youtube_trailer");
        // The provider gives only the video id, which is appended as a watch link: id abc gives
        // youtubeUrl + "/watch?v=abc". An empty id leaves trailerUrl empty and hides the button.
        trailerUrl = trailer.isEmpty() ? "" : AppConfig.youtubeUrl + "/watch?v=" + trailer;
        findViewById(R.id.ll_play_trailer).setVisibility(trailer.isEmpty() ? View.GONE : View.VISIBLE);

        // An opened series heads the recently watched series; the newest 20 are kept.
        dbHelper.addItem("recent_series", seriesId, seriesName, seriesCover, seriesRating, 20);

        episodeData = json.optJSONObject("episodes") != null ? json.optJSONObject("episodes") : new JSONObject();
        // Clearing first makes a repeated answer replace the seasons instead of duplicating them.
        // The seasons follow the order that episodeData.keys() yields.
        seasonList.clear();
        for (Iterator<String> numbers = episodeData.keys(); numbers.hasNext(); ) {
            seasonList.add(new SeasonItem(numbers.next()));
        }
        seasonAdapter.notifyDataSetChanged();
        // With no seasons, selectedSeason keeps its old value and the episode list is left as it
        // was.
        if (!seasonList.isEmpty()) {
            selectedSeason = seasonList.get(0).seasonNumber;
            loadEpisodes();
        }
    }

    /**
     * Lists the episodes of selectedSeason from the loaded info.
     */
    public final void loadEpisodes() {
        // The list is cleared even when the season is unknown, so an unknown season shows an empty
        // list.
        episodes.clear();
        // optJSONArray gives null for a missing key or a non-array value, and the loop condition
        // then ends at once.
        JSONArray list = episodeData.optJSONArray(selectedSeason);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject episode = list.optJSONObject(i);
            JSONObject info = episode.optJSONObject("info") != null ? episode.optJSONObject("info") : new JSONObject();
            // Title, id and container come from the episode itself; image, rating, duration and
            // plot come from its info object, in the order VodItem's constructor takes them.
            episodes.add(new VodItem(episode.optString("title"), info.optString("movie_image"),
                    info.optString("rating"), info.optString("duration_secs"), info.optString("plot"),
                    episode.optString("id"), episode.optString("container_extension")));
        }
        episodeAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled. Back and home return true, so the default handling does not
        // run as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        // A dialog still showing when the activity is destroyed is reported as a leaked window, so
        // it is cancelled first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches the series' info, seasons and episodes (get_series_info) from the provider off the
     * main thread; an unreadable answer shows the server error.
     */
    public static final class SeriesInfoTask extends AsyncTask<String, String, JSONObject> {

        /**
         * A strong reference, so the screen stays reachable until the task ends.
         */
        public final DetailsSeriesActivity activity;
        public final String apiUrl;
        public final MultipartBody request;

        /**
         * The address and form are built on the calling thread from the saved account, so
         * doInBackground only sends them.
         */
        public SeriesInfoTask(DetailsSeriesActivity activity) {
            this.activity = activity;
            this.apiUrl = activity.account.getPanelUrl();
            this.request = StreamDataManager.buildActionRequest("get_series_info", "series_id", activity.seriesId,
                    activity.account.getUserName(), activity.account.getPassword());
        }

        @Override
        public final void onPreExecute() {
            activity.loadingDialog.show();
        }

        @Override
        public final JSONObject doInBackground(String... params) {
            try {
                // Any failure, whether network or JSON parsing, becomes null, which onPostExecute
                // reports as a server error.
                return new JSONObject(AppUtils.fetchWithRequest(apiUrl, request));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(JSONObject json) {
            // The dialog is dismissed before either branch, so it also closes on failure.
            activity.loadingDialog.dismiss();
            if (json != null) {
                activity.showInfo(json);
            } else {
                Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
