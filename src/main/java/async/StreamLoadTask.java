/*
 * Follows the same AsyncTask order as ChannelLoadTask: listener.onStart before the work, one page
 * gathered in the background, then listener.onEnd with "1" or "0" and the page. Every call reads
 * the whole playlist and keeps only the entries whose group equals the requested one. It then
 * reuses ChannelLoadTask's sortByName and pageOf. The class is not final, so PlaylistLoadTask can
 * fix the live flag.
 */
package async;

import android.content.Context;
import android.os.AsyncTask;

import app.interfaces.ListResultCallback;
import app.welmetro.ui.StreamDataManager;

import java.util.ArrayList;

import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;

import model.Channel;
import model.ChannelInfo;

/**
 * Loads one page of the saved playlist's entries in one group off the main thread: the live
 * streams for LiveTvPlaylistActivity, the movie files for MoviePlaylistActivity, A to Z when the
 * sort dialog saved that order. A page past the end is empty, which ends the paging.
 */
public class StreamLoadTask extends AsyncTask<String, String, String> {

    public final Context context;
    public final int page;
    public final String group;
    public final ListResultCallback listener;
    /**
     * TRUE loads live streams (Channel), FALSE movie files (ChannelInfo).
     */
    public final Boolean live;
    /**
     * Filled on the background thread and handed over in onPostExecute.
     */
    public final ArrayList results = new ArrayList();

    public StreamLoadTask(LiveTvPlaylistActivity activity, int page, String group, ListResultCallback listener) {
        this(activity, page, group, listener, Boolean.TRUE);
    }

    public StreamLoadTask(MoviePlaylistActivity activity, int page, String group, ListResultCallback listener) {
        this(activity, page, group, listener, Boolean.FALSE);
    }

    /**
     * The main constructor; the other two only fix live.
     */
    public StreamLoadTask(Context context, int page, String group, ListResultCallback listener, Boolean live) {
        this.context = context;
        this.page = page;
        this.group = group;
        this.listener = listener;
        this.live = live;
    }

    @Override
    public final void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        try {
            StreamDataManager source = new StreamDataManager(context, 4);
            ArrayList all = new ArrayList();
            // Only TRUE selects live streams; FALSE and null both take the movie branch.
            if (Boolean.TRUE.equals(live)) {
                for (Channel channel : source.loadTsStreams()) {
                    // The group match is exact and case-sensitive, so "News" and "news" are
                    // different groups.
                    if (channel.group.equals(group)) {
                        all.add(channel);
                    }
                }
            } else {
                for (ChannelInfo movie : source.loadVodPlaylist()) {
                    if (movie.group.equals(group)) {
                        all.add(movie);
                    }
                }
            }
            // The sort key follows the content: live_order for streams, movie_order for movies.
            ChannelLoadTask.sortByName(source, Boolean.TRUE.equals(live) ? "live_order" : "movie_order", all);
            // These are the same 40-item pages as ChannelLoadTask's, so page 2 starts at the 41st
            // matching entry.
            results.addAll(ChannelLoadTask.pageOf(all, page));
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
}
