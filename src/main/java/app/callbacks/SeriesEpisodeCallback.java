/*
 * Starts the episode player when an episode on the series details screen is clicked. It hands over
 * the clicked position and the activity's episodes through static AppConfig fields, both set
 * before startActivity.
 */
package app.callbacks;

import android.content.Intent;

import java.util.ArrayList;

import config.AppConfig;

import interfaces.ItemActionListener;

import lantevik.welmetro.activity.DetailsSeriesActivity;
import lantevik.welmetro.activity.PlayerEpisodesActivity;

public final class SeriesEpisodeCallback implements ItemActionListener {

    public final DetailsSeriesActivity activity;

    public SeriesEpisodeCallback(DetailsSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(activity, PlayerEpisodesActivity.class);
        AppConfig.episodePosition = position;
        ArrayList list = AppConfig.episodeList;
        // Emptying the shared list first keeps episodes of an earlier series out of it. For
        // example, position 0 then refers to the first episode of this series.
        if (!list.isEmpty()) {
            list.clear();
        }
        list.addAll(activity.episodes);
        activity.startActivity(intent);
    }
}
