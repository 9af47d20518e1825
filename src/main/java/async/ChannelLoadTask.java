/*
 * Runs as an AsyncTask. onPreExecute calls listener.onStart on the main thread. doInBackground
 * builds the full list for the chosen source and keeps one page of it in results. onPostExecute
 * hands the status and results to listener.onEnd. Status "1" means the page was built, "0" that
 * any step of the background work threw. sortByName and pageOf are static, so the other loaders
 * here share the same sort rule and page size.
 */
package async;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import app.interfaces.ListResultCallback;
import app.welmetro.ui.StreamDataManager;

import database.DatabaseHelper;

import java.util.ArrayList;

import model.Channel;
import model.ChannelInfo;
import model.SeriesItem;

/**
 * Loads one page of live channels off the main thread for the live screens. startIndex picks the
 * source: 1 the favourites, 2 the recently watched (both from the database), anything else the
 * stored live streams of categoryId, A to Z when the sort dialog saved that order. A page past the
 * end is empty, which ends the paging.
 */
public final class ChannelLoadTask extends AsyncTask<String, String, String> {

    /**
     * Items per page, shared by the playlist loaders.
     */
    public static final int PAGE_SIZE = 40;

    public final Context context;
    public final int page;
    public final String categoryId;
    /**
     * 1 and 2 are the saved tables; any other value, 0 included, means the category's streams.
     */
    public final int startIndex;
    public final ListResultCallback listener;
    /**
     * Filled on the background thread and handed over in onPostExecute.
     */
    public final ArrayList<Channel> results = new ArrayList<>();

    public ChannelLoadTask(Context context, int page, String categoryId, int startIndex, ListResultCallback listener) {
        this.context = context;
        this.page = page;
        this.categoryId = categoryId;
        this.startIndex = startIndex;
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
            ArrayList<Channel> all;
            switch (startIndex) {
                case 1:
                    all = savedChannels("fav_live");
                    break;
                case 2:
                    all = savedChannels("recent_live");
                    break;
                default:
                    StreamDataManager source = new StreamDataManager(context, 4);
                    all = source.loadLiveStreams(categoryId, Boolean.FALSE);
                    sortByName(source, "live_order", all);
                    break;
            }
            // pageOf copies the slice, so results never hold a view into the full list.
            results.addAll(pageOf(all, page));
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
     * The channels of a favourite or recent table, newest first.
     */
    public final ArrayList<Channel> savedChannels(String table) {
        ArrayList<Channel> channels = new ArrayList<>();
        // table is spliced into the SQL text, so it must be a plain table name such as fav_live or
        // recent_live; id descending puts the last inserted row first.
        Cursor cursor = new DatabaseHelper(context).database.rawQuery(
                "SELECT name, stream_id, stream_icon FROM " + table + " ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            // Saved rows leave the fourth Channel field empty.
            channels.add(new Channel(cursor.getString(0), cursor.getString(1), cursor.getString(2), ""));
        }
        cursor.close();
        return channels;
    }

    /**
     * Sorts channels, movies or series A to Z when the sort dialog saved that order under key.
     */
    public static void sortByName(StreamDataManager source, String key, ArrayList items) {
        // holder is read as SharedPreferences; a key that was never saved reads false and keeps
        // the order as loaded.
        if (((SharedPreferences) source.holder).getBoolean(key, false)) {
            // Case is ignored, so "abc" sorts before "ABD".
            items.sort((a, b) -> nameOf(a).compareToIgnoreCase(nameOf(b)));
        }
    }

    /**
     * Anything that is neither a Channel nor a SeriesItem is cast to ChannelInfo, so a list may
     * hold only these three types.
     */
    private static String nameOf(Object item) {
        return item instanceof Channel ? ((Channel) item).name
                : item instanceof SeriesItem ? ((SeriesItem) item).name : ((ChannelInfo) item).name;
    }

    /**
     * Page 1 is the first PAGE_SIZE items; a page past the end is empty.
     */
    public static <T> ArrayList<T> pageOf(ArrayList<T> all, int page) {
        // Pages count from 1. With 95 items, page 3 gives from 80 and to 95, which is 15 items;
        // page 4 gives from 95 and to 95, an empty list.
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }
}
