/*
 * One callback object that the live TV playlist screen hands to several adapter and dialog
 * interfaces, each forwarding into the activity. Category loads and refreshes are posted to a
 * Handler with zero delay, so they run on a later pass of the current thread's message loop rather
 * than inside the caller. A channel click stores the position and the activity's items in static
 * AppConfig fields, then starts the live player.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

import app.adapter.DialogListener;
import app.adapter.PlaybackCallback;
import app.welmetro.ui.ActionListener;
import app.welmetro.ui.Refreshable;

import config.AppConfig;

import interfaces.ItemActionListener;

import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;

public final class LiveTvPlaylistCallback implements ItemActionListener, Refreshable, DialogListener, ActionListener, PlaybackCallback {

    public final LiveTvPlaylistActivity activity;
    public final int mode;

    public LiveTvPlaylistCallback(LiveTvPlaylistActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void loadCategory(int position) {
        // The position goes to LiveTvPlaylistCategoryTask, with 0 as its type.
        new Handler().postDelayed(new LiveTvPlaylistCategoryTask(activity, position, 0), 0L);
    }

    @Override
    public void refresh() {
        new Handler().postDelayed(new LiveTvLoadTask(activity, 1), 0L);
    }

    @Override
    public void onComplete() {
        // Both branches call fetchStreams, so the mode makes no difference here.
        switch (mode) {
            case 3 :
                activity.fetchStreams();
                break;
            default:
                activity.fetchStreams();
                break;
        }
    }

    @Override
    public void onChannelSelected(int position) {
        activity.optionsDialog.onItemClicked(position);
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(activity, PlayerLiveActivity.class);
        // The index and list are both set in AppConfig before startActivity, so they are in place
        // when the player starts.
        AppConfig.liveIndex = position;
        ArrayList list = AppConfig.channels;
        // The shared list is cleared before refilling, so channels from an earlier screen do not
        // stay in it. For example, position 2 then points at the third of activity.items.
        if (!list.isEmpty()) {
            list.clear();
        }
        list.addAll(activity.items);
        activity.startActivity(intent);
    }
}
