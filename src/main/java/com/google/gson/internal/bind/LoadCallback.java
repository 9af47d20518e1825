/*
 * Serves as the ListResultCallback for the channel page loads of two filter screens. It writes
 * straight into their fields: items, page, the loading flags, the adapter and the views. mode 10
 * means FilterActivity; any other value is treated as FilterPlaylistActivity. Both branches run
 * the same steps and differ only in the activity type and in the click callback given to a new
 * ChannelAdapter.
 */
package com.google.gson.internal.bind;

import android.view.View;

import app.callbacks.ChoiceListener;
import app.callbacks.FilterCallbacks;
import app.interfaces.ListResultCallback;

import channel.ChannelAdapter;

import java.util.ArrayList;

import lantevik.welmetro.activity.FilterActivity;
import lantevik.welmetro.activity.FilterPlaylistActivity;

/**
 * Receives the pages of channels of a filter screen: role 10 FilterActivity's, 11
 * FilterPlaylistActivity's. As on the live screen, a page with rows adds them and moves to the next
 * page, and an empty page ends the paging.
 */
public final class LoadCallback implements ListResultCallback {

    public final int mode;
    public final Object owner;

    public LoadCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    /** Shows the spinner while no rows are loaded yet, so later pages keep the grid in view. */
    @Override
    public void onStart() {
        if (mode == 10) {
            FilterActivity activity = (FilterActivity) owner;
            if (activity.items.isEmpty()) {
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.emptyContainer.setVisibility(View.GONE);
            }
        } else {
            FilterPlaylistActivity activity = (FilterPlaylistActivity) owner;
            if (activity.items.isEmpty()) {
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.emptyContainer.setVisibility(View.GONE);
            }
        }
    }

    /** A result that comes after paging ended is ignored. */
    @Override
    public void onEnd(String status, ArrayList list) {
        if (mode == 10) {
            FilterActivity activity = (FilterActivity) owner;
            // isLoading TRUE means an earlier page came back empty, so this result is dropped
            // without touching the screen.
            if (Boolean.FALSE.equals(activity.isLoading)) {
                activity.progressBar.setVisibility(View.GONE);
                if (status.equals("1") && !list.isEmpty()) {
                    activity.items.addAll(list);
                    // page advances only on a page with rows. With 95 channels, pages 1 to 3 add
                    // 40, 40 and 15 rows and leave page at 4, whose empty answer ends the paging.
                    activity.page++;
                    if (Boolean.FALSE.equals(activity.isSelected)) {
                        // While isSelected is FALSE, a new adapter is built over the same items
                        // list. Otherwise the existing adapter, which shares that list, is told of
                        // the insert.
                        activity.loader = new ChannelAdapter(activity, activity.items, new FilterCallbacks(activity));
                        activity.contentRecyclerView.setAdapter(activity.loader);
                        activity.updateEmptyView();
                    } else {
                        activity.loader.notifyItemInserted(activity.items.size() - 1);
                    }
                } else {
                    // An empty successful page sets isLoading to TRUE and ends the paging. A
                    // failed page ("0") leaves it FALSE, so a later request is still accepted.
                    activity.isLoading = status.equals("1");
                    activity.updateEmptyView();
                }
                // Cleared on every accepted result, with or without rows.
                activity.isSearching = false;
            }
        } else {
            FilterPlaylistActivity activity = (FilterPlaylistActivity) owner;
            if (Boolean.FALSE.equals(activity.isLoading)) {
                activity.progressBar.setVisibility(View.GONE);
                if (status.equals("1") && !list.isEmpty()) {
                    activity.items.addAll(list);
                    activity.page++;
                    if (Boolean.FALSE.equals(activity.isSelected)) {
                        activity.loader = new ChannelAdapter(activity, activity.items, new ChoiceListener(activity, 3));
                        activity.contentRecyclerView.setAdapter(activity.loader);
                        activity.updateEmptyView();
                    } else {
                        activity.loader.notifyItemInserted(activity.items.size() - 1);
                    }
                } else {
                    activity.isLoading = status.equals("1");
                    activity.updateEmptyView();
                }
                activity.isSearching = false;
            }
        }
    }
}
