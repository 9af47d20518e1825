/*
 * Routes the filter screen's category clicks, password result, sort change and channel pick back
 * into FilterPlaylistActivity. Category and sort changes are queued as runnables on the calling
 * thread's looper, and a passed lock reloads at once. A channel pick ends the screen with a
 * result.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import app.adapter.DialogListener;
import app.adapter.PlaybackCallback;
import app.welmetro.ui.Refreshable;
import app.welmetro.ui.ActionListener;

import callbacks.FilterPlaylistItemTask;

import lantevik.welmetro.activity.FilterPlaylistActivity;

import model.Channel;

/**
 * Callbacks of the playlist filter screen. Mode 0 answers category clicks, 1 the parental lock, 2
 * the sort-order dialog and 3 channel clicks.
 */
public final class ChoiceListener implements DialogListener, ActionListener, Refreshable, PlaybackCallback {

    public final FilterPlaylistActivity activity;
    public final int mode;

    public ChoiceListener(FilterPlaylistActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /** Selects the clicked category once the click has returned. */
    @Override
    public void loadCategory(int position) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(new FilterPlaylistItemTask(activity, position, 0), 0L);
    }

    /** The locked category loads once the password was right. */
    @Override
    public void onComplete() {
        activity.loadData();
    }

    /** A changed sort order reloads the selected category. */
    @Override
    public void refresh() {
        new Handler().postDelayed(new FilterPlaylistRunnable(activity, 1), 0L);
    }

    /** Hands the picked channel's stream_id back to the caller and closes. */
    @Override
    public void onChannelSelected(int position) {
        Intent intent = new Intent();
        // position must index activity.items and that row must be a Channel; otherwise get or the
        // cast throws before any result is set.
        intent.putExtra("stream_id", ((Channel) activity.items.get(position)).streamId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
