/*
 * Downloads the categories and the item list of movies or series for the stored account, and keeps
 * each non-empty answer in shared preferences. onPreExecute clears the two keys on the main
 * thread. doInBackground then runs fetch twice on a worker thread, categories before items. The
 * result "1" or "0" reaches the TaskCallback through onPostExecute, or through onCancelled if the
 * task was cancelled. mode picks both the panel actions and the keys.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.welmetro.ui.StreamDataManager;

import callbacks.TaskCallback;

import org.json.JSONArray;

import prefs.PrefsManager;

import utils.AppUtils;

/**
 * Downloads the movie (mode 0) or series (mode 1) categories and list of the logged-in account
 * from its server and stores them in "json_welmetro", as ApiTask mode 2 does for live TV.
 */
public final class CategoryTask extends AsyncTask<String, String, String> {

    /**
     * 0 selects movies; every other value selects series, in onPreExecute and in doInBackground
     * alike.
     */
    public final int mode;
    public final TaskCallback callback;
    public final PrefsManager prefs;
    public final StreamDataManager store;

    public CategoryTask(Context context, TaskCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.prefs = new PrefsManager(context);
        this.store = new StreamDataManager(context, 4);
    }

    /**
     * Clears both stored lists first, so a failed or cancelled download leaves none.
     */
    @Override
    public final void onPreExecute() {
        SharedPreferences.Editor editor = (SharedPreferences.Editor) store.payload;
        // Putting null through an Editor removes the key, so readers find no list until fetch
        // stores a new one.
        editor.putString(mode == 0 ? "json_movie_cat" : "json_series_cat", null);
        editor.putString(mode == 0 ? "json_movie" : "json_series", null);
        editor.apply();
        callback.onTaskStart();
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        try {
            if (mode == 0) {
                // Categories come first. If that call throws, the item list is never fetched and
                // the result is "0".
                fetch("get_vod_categories", "json_movie_cat");
                fetch("get_vod_streams", "json_movie");
            } else {
                fetch("get_series_categories", "json_series_cat");
                fetch("get_series", "json_series");
            }
            // "1" only means neither call threw; a key can still be empty if the server answered
            // with an empty array.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Posts the action with the stored credentials and keeps a non-empty array answer under key.
     */
    public final void fetch(String action, String key) throws Exception {
        String json = AppUtils.fetchWithRequest(prefs.getPanelUrl(),
                StreamDataManager.buildLoginRequest(action, prefs.getUserName(), prefs.getPassword()));
        // The JSONArray constructor throws when the answer is not a JSON array, for example an
        // object. doInBackground turns that into "0". An empty array leaves the key as
        // onPreExecute cleared it.
        if (new JSONArray(json).length() != 0) {
            SharedPreferences.Editor editor = (SharedPreferences.Editor) store.payload;
            editor.putString(key, json);
            editor.apply();
        }
    }

    @Override
    public final void onPostExecute(String result) {
        // Android skips this method for a cancelled task and calls onCancelled instead, so the
        // callback hears exactly one of them.
        callback.onTaskFinish(result);
        super.onPostExecute(result);
    }

    @Override
    public final void onCancelled(String result) {
        callback.onTaskCancelled(result);
        super.onCancelled(result);
    }
}
