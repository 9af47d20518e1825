/*
 * Collects LiveTvActivity's responses to item clicks, refreshes, dialog results, channel picks and
 * category picks in one object. A click copies the activity's items into the shared
 * AppConfig.channels list and stores the position in AppConfig.liveIndex before starting
 * PlayerLiveActivity, so both are ready before the player starts. Refresh posts LiveTvTask type 1
 * and loadCategory posts LiveTvCategoryTask type 0, each with zero delay on a Handler for the
 * calling thread's looper, so the work runs after the current callback returns.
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
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;

/* Shared callback for LiveTvActivity; 'action' tells the instances apart where several interfaces share one method. */
public final class LiveTvCallback implements ItemActionListener, Refreshable, DialogListener, ActionListener, PlaybackCallback {

    public final int action;

    public final LiveTvActivity liveTvActivity;

    public LiveTvCallback(LiveTvActivity liveTvActivity, int action) {
        this.action = action;
        this.liveTvActivity = liveTvActivity;
    }

    @Override
    public final void onComplete() {
        // Every action value ends in loadData, so whichever operation completes, its result is
        // shown by reloading the activity's list.
        switch (action) {
            case 3: {
                int i = LiveTvActivity.REQUEST_CODE;
                liveTvActivity.loadData();
                return;
            }
            default: {
                int i = LiveTvActivity.REQUEST_CODE;
                liveTvActivity.loadData();
                return;
            }
        }
    }

    /* Opens the live player with the current channel list, starting at the given index. */
    @Override
    public final void onClick(int i) {
        int i2 = LiveTvActivity.REQUEST_CODE;
        Intent intent = new Intent(liveTvActivity, PlayerLiveActivity.class);
        AppConfig.liveIndex = i;
        ArrayList list = AppConfig.channels;
        // The shared list is emptied first so channels from a previous category are not left ahead
        // of the new ones; liveIndex then indexes into this refilled list.
        if (!list.isEmpty()) {
            list.clear();
        }
        list.addAll(liveTvActivity.items);
        liveTvActivity.startActivity(intent);
    }

    @Override
    public final void refresh() {
        int i = LiveTvActivity.REQUEST_CODE;
        new Handler().postDelayed(new LiveTvTask(liveTvActivity, 1), 0L);
    }

    @Override
    public final void onChannelSelected(int i) {
        // The click goes through the interstitial ad count, which then plays the channel.
        liveTvActivity.searchManager.onItemClicked(i);
    }

    @Override
    public final void loadCategory(int i) {
        int i2 = LiveTvActivity.REQUEST_CODE;
        new Handler().postDelayed(new LiveTvCategoryTask(liveTvActivity, i, 0), 0L);
    }
}
