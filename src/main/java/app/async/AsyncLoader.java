/*
 * Uses AsyncTask's three steps: onPreExecute tells the listener the load is starting,
 * doInBackground fills `results` away from the main thread and returns "1" or "0", and
 * onPostExecute hands both to the listener. `results` is written only in the background step and
 * read only after it ends, so no locking is needed. Each loader runs once, since an AsyncTask
 * cannot be executed twice.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sb.koga.iptvplayer.R;

import app.interfaces.ListResultCallback;
import app.welmetro.ui.StreamDataManager;

import item.CategoryItem;

import java.util.ArrayList;

/**
 * Loads a screen's category list from the stored JSON off the main thread and hands it to the
 * listener. type picks the list: 1 live, 2 movies and 3 series, each with the favourites entry
 * ("01") first and the recently watched entry ("02") last; 4 the playlist's stream groups and 5
 * its file groups, each group once and known by its name.
 */
public final class AsyncLoader extends AsyncTask<String, String, String> {

    public final Context context;
    public final int type;
    public final ListResultCallback listener;
    /**
     * Built once in the constructor and used only in doInBackground.
     */
    public final StreamDataManager source;
    /**
     * Filled on the background thread and handed over in onPostExecute.
     */
    public final ArrayList<CategoryItem> results = new ArrayList<>();

    public AsyncLoader(Context context, int type, ListResultCallback listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        // The source is created on whichever thread constructs the task, before the background
        // step starts.
        this.source = new StreamDataManager(context, 4);
    }

    @Override
    public final void onPreExecute() {
        // Runs on the main thread before the background work, so the listener can show progress
        // first.
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        try {
            switch (type) {
                case 1:
                case 2:
                case 3:
                    // Example: type 2 with three movie categories gives five entries: favourites,
                    // the three categories, then recently watched.
                    results.add(new CategoryItem("01", context.getString(R.string.favourite)));
                    results.addAll(type == 1 ? source.loadLiveCategories()
                            : type == 2 ? source.loadMovieCategories() : source.loadSeriesCategories());
                    results.add(new CategoryItem("02", context.getString(R.string.recently)));
                    break;
                default:
                    // loadPlaylistItems gives one entry per stream with an empty id; each group is
                    // kept once, with its name as id, so selecting it tells the loaders the group.
                    ArrayList<String> names = new ArrayList<>();
                    // Example: stream group names [News, Sport, News] give two categories, News
                    // and Sport, in the order they are first seen.
                    for (CategoryItem item : source.loadPlaylistItems(type)) {
                        if (!names.contains(item.name)) {
                            names.add(item.name);
                            results.add(new CategoryItem(item.name, item.name));
                        }
                    }
                    break;
            }
            // "1" marks a completed read; the listener gets it with the list.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // "0" reports the failure; any entries added before the exception stay in `results`
            // and are still handed over.
            return "0";
        }
    }

    @Override
    public final void onPostExecute(String result) {
        // Called even after a failure, so the listener must check `result` before trusting the
        // list.
        listener.onEnd(result, results);
        super.onPostExecute(result);
    }
}
