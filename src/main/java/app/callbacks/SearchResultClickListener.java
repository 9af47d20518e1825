/*
 * Opens the screen matching the kind of search result clicked, reading fields from the shared
 * results list at the clicked position. The list holds SeriesItem objects for openDetails and
 * ChannelInfo objects for the other two methods. Each method must therefore be wired to an adapter
 * over the matching element type, or the cast throws ClassCastException. Live channel clicks
 * replace the static AppConfig.channels list with the results and record the index before starting
 * the live player.
 */
package app.callbacks;

import android.content.Intent;

import java.util.ArrayList;

import app.adapter.AdapterItemListener;
import app.adapter.EpisodeAdapter;
import app.adapter.PlaybackCallback;

import config.AppConfig;

import model.ChannelInfo;
import model.SeriesItem;

import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.DetailsSeriesActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;
import lantevik.welmetro.activity.SearchActivity;

public final class SearchResultClickListener implements PlaybackCallback, AdapterItemListener, EpisodeAdapter {

    public final SearchActivity activity;
    public final ArrayList results;

    public SearchResultClickListener(SearchActivity activity, ArrayList results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public void openDetails(int position) {
        Intent intent = new Intent(activity, DetailsSeriesActivity.class);
        // Each extra reads results.get(position) again. A position outside the list throws
        // IndexOutOfBoundsException before any activity starts.
        intent.putExtra("series_id", ((SeriesItem) results.get(position)).seriesId);
        intent.putExtra("series_name", ((SeriesItem) results.get(position)).name);
        intent.putExtra("series_rating", ((SeriesItem) results.get(position)).rating);
        intent.putExtra("series_cover", ((SeriesItem) results.get(position)).cover);
        activity.startActivity(intent);
    }

    @Override
    public void onInfoClick(int position) {
        Intent intent;
        // Playlist logins play the stream directly instead of opening the details screen
        if (activity.prefsManager.getLoginType().equals("playlist")) {
            intent = new Intent(activity, PlayerSingleURLActivity.class);
            intent.putExtra("channel_title", ((ChannelInfo) results.get(position)).name);
            // The item's id field is sent under channel_url, so the player gets whatever id holds
            // as the stream address.
            intent.putExtra("channel_url", ((ChannelInfo) results.get(position)).id);
        } else {
            intent = new Intent(activity, DetailsMovieActivity.class);
            intent.putExtra("stream_id", ((ChannelInfo) results.get(position)).id);
            intent.putExtra("stream_name", ((ChannelInfo) results.get(position)).name);
            intent.putExtra("stream_icon", ((ChannelInfo) results.get(position)).icon);
            intent.putExtra("stream_rating", ((ChannelInfo) results.get(position)).rating);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onChannelSelected(int position) {
        Intent intent = new Intent(activity, PlayerLiveActivity.class);
        // Same order as LiveTvPlaylistCallback.onClick: the index is stored first, then the shared
        // list is emptied and refilled from results, so the index points into this search's
        // results.
        AppConfig.liveIndex = position;
        ArrayList list = AppConfig.channels;
        if (!list.isEmpty()) {
            list.clear();
        }
        list.addAll(results);
        activity.startActivity(intent);
    }
}
