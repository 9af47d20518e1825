/*
 * Follows the same AsyncTask order as the other loaders: listener.onStart on the main thread, the
 * list built in doInBackground, then listener.onEnd with "1" or "0" and results. One kind string,
 * series or movie, names both the saved tables and the sort key, so the two content types share
 * every step. Category lists are sorted and cut into 40-item pages with ChannelLoadTask's helpers.
 * Saved lists skip both steps.
 */
package async;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import app.interfaces.ListResultCallback;
import app.welmetro.ui.StreamDataManager;

import database.DatabaseHelper;

import java.util.ArrayList;

import model.ChannelInfo;
import model.SeriesItem;

/**
 * Loads one page of movies (ChannelInfo) or series (SeriesItem) off the main thread for the movie
 * and series screens. listMode picks the source: 1 the favourites, 2 the recently watched (the
 * whole table from the database, newest first), anything else the stored movies or series of
 * categoryId, A to Z when the sort dialog saved that order. A page past the end is empty, which
 * ends the paging.
 */
public final class VodLoadTask extends AsyncTask<String, String, String> {

    public final Context context;
    public final int page;
    public final String categoryId;
    public final int listMode;
    /**
     * TRUE loads series, FALSE movies.
     */
    public final Boolean series;
    public final ListResultCallback listener;
    /**
     * Filled on the background thread and handed over in onPostExecute.
     */
    public final ArrayList results = new ArrayList();

    public VodLoadTask(Context context, int page, String categoryId, int listMode, Boolean series,
                       ListResultCallback listener) {
        this.context = context;
        this.page = page;
        this.categoryId = categoryId;
        this.listMode = listMode;
        this.series = series;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        try {
            // Series give fav_series, recent_series and series_order. Anything else, null
            // included, gives fav_movie, recent_movie and movie_order.
            String kind = Boolean.TRUE.equals(series) ? "series" : "movie";
            if (listMode == 1 || listMode == 2) {
                // The grids page only categories, so a saved list comes whole.
                results.addAll(savedItems((listMode == 1 ? "fav_" : "recent_") + kind));
            } else {
                StreamDataManager source = new StreamDataManager(context, 4);
                ArrayList all = Boolean.TRUE.equals(series) ? source.loadSeries(categoryId)
                        : source.loadMovies(categoryId);
                // Sorting runs before paging, so when that order is saved page 1 holds the first
                // 40 names from A to Z.
                ChannelLoadTask.sortByName(source, kind + "_order", all);
                results.addAll(ChannelLoadTask.pageOf(all, page));
            }
            // An exception before addAll leaves results empty, so onEnd then gets "0" with an
            // empty list.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public final void onPostExecute(String result) {
        listener.onEnd(result, results);
        super.onPostExecute(result);
    }

    /**
     * The items of a favourite or recent table, newest first.
     */
    public final ArrayList savedItems(String table) {
        ArrayList items = new ArrayList();
        // Series rows keep their id in series_id and movie rows in stream_id; the other selected
        // columns are shared.
        String key = Boolean.TRUE.equals(series) ? "series_id" : "stream_id";
        Cursor cursor = new DatabaseHelper(context).database.rawQuery(
                "SELECT name, " + key + ", stream_icon, rating FROM " + table + " ORDER BY id DESC", null);
        // rating, the fourth column in both cases, becomes the fourth constructor argument; movies
        // get an empty fifth field.
        while (cursor.moveToNext()) {
            items.add(Boolean.TRUE.equals(series)
                    ? new SeriesItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3))
                    : new ChannelInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), ""));
        }
        cursor.close();
        return items;
    }
}
