/*
 * A single callback object for MoviePlaylistActivity that serves several listener interfaces. Item
 * clicks open PlayerSingleURLActivity, loadCategory and refresh defer their work through a
 * Handler, onInfoClick forwards to the options dialog, and onComplete fetches streams.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Handler;

import app.adapter.DialogListener;
import app.adapter.EpisodeAdapter;

import app.welmetro.ui.ActionListener;
import app.welmetro.ui.Refreshable;

import interfaces.ItemActionListener;

import model.ChannelInfo;

import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;

import runnable.DelayedRunnable;

public final class RefreshCallbacks implements ItemActionListener, Refreshable, DialogListener, ActionListener, EpisodeAdapter {

    public final int mode;
    public final MoviePlaylistActivity activity;

    public RefreshCallbacks(MoviePlaylistActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(int index) {
        Intent intent = new Intent(activity, PlayerSingleURLActivity.class);
        // index must lie within activity.items, or get throws; channel_url is filled from the
        // item's id field.
        intent.putExtra("channel_title", ((ChannelInfo) activity.items.get(index)).name);
        intent.putExtra("channel_url", ((ChannelInfo) activity.items.get(index)).id);
        activity.startActivity(intent);
    }

    @Override
    public final void loadCategory(int index) {
        // Even a zero delay defers the DelayedRunnable to a later turn of the looper. new
        // Handler() requires the calling thread to have a Looper.
        new Handler().postDelayed(new DelayedRunnable(index, 3, activity), 0);
    }

    @Override
    public final void refresh() {
        // Posts ActivityRunnable with type 1, which re-selects activity.selectedIndex.
        new Handler().postDelayed(new ActivityRunnable(activity, 1), 0);
    }

    @Override
    public final void onInfoClick(int position) {
        // Only the position is forwarded; the activity's optionsDialog decides what to show.
        activity.optionsDialog.onItemClicked(position);
    }

    @Override
    public final void onComplete() {
        activity.fetchStreams();
    }
}
