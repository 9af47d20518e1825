/*
 * Routes the movie screen's category clicks, sort change, movie clicks and password result into
 * MovieActivity. Category and sort changes are queued as runnables on the calling thread's looper.
 * A passed lock reloads at once, and a movie click opens DetailsMovieActivity while this screen
 * stays open underneath.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Handler;

import app.adapter.DialogListener;
import app.adapter.EpisodeAdapter;
import app.welmetro.ui.Refreshable;
import app.welmetro.ui.ActionListener;

import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.MovieActivity;

import model.ChannelInfo;

/**
 * Callbacks of the movie screen. Mode 1 answers category clicks, 3 the sort-order dialog, 4 movie
 * clicks and 5 the parental lock.
 */
public final class MovieCallback implements DialogListener, Refreshable, EpisodeAdapter, ActionListener {

    public final MovieActivity activity;
    public final int mode;

    public MovieCallback(MovieActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /** Selects the clicked category once the click has returned. */
    @Override
    public void loadCategory(int position) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // the UI thread or another thread with a Looper.
        new Handler().postDelayed(new MovieCategoryRunnable(activity, position, 0), 0L);
    }

    /** A changed sort order reloads the selected category. */
    @Override
    public void refresh() {
        new Handler().postDelayed(new MovieLoadRunnable(activity, 1), 0L);
    }

    /** Opens the clicked movie's details. */
    @Override
    public void onInfoClick(int position) {
        // position must index activity.items and that row must be a ChannelInfo, or get or the
        // cast throws before anything starts.
        ChannelInfo movie = (ChannelInfo) activity.items.get(position);
        Intent intent = new Intent(activity, DetailsMovieActivity.class);
        // The details screen receives id, name, icon and rating under the stream_ keys; it reads
        // them back by these exact names.
        intent.putExtra("stream_id", movie.id);
        intent.putExtra("stream_name", movie.name);
        intent.putExtra("stream_icon", movie.icon);
        intent.putExtra("stream_rating", movie.rating);
        activity.startActivity(intent);
    }

    /** The locked category loads once the password was right. */
    @Override
    public void onComplete() {
        activity.loadData();
    }
}
