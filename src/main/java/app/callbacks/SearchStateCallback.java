/*
 * Switches the search screen between three states (loading, empty, results) around a list load.
 * onStart shows the progress bar and hides the rest. onEnd hides it, then either fills the
 * recycler view or marks the screen empty with a toast. The type picks the adapter: 0 builds an
 * EpisodeListAdapter and any other value a ChannelAdapter. Both adapters get a
 * SearchResultClickListener over the same result list, so a clicked position indexes the item that
 * was shown.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import androidx.nemosofts.AppCompatActivity;

import app.adapter.AdapterItemListener;
import app.adapter.EpisodeListAdapter;

import com.sb.koga.iptvplayer.R;

import app.interfaces.ListCallback;
import app.interfaces.ListResultCallback;

import java.util.ArrayList;

import channel.ChannelAdapter;

import lantevik.welmetro.activity.SearchActivity;

public final class SearchStateCallback implements ListCallback, ListResultCallback {

    public final SearchActivity activity;
    public final int type;

    public SearchStateCallback(SearchActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Both branches do the same, so type only matters in onEnd.
        switch (type) {
            case 0 :
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.emptyLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.GONE);
                break;
            default:
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.emptyLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onEnd(String status, ArrayList arrayList) {
        switch (type) {
            case 0 :
                activity.progressBar.setVisibility(View.GONE);
                // Only a status of "1" counts as success, and any other value shows the connection
                // error. status must not be null, since equals is called on it.
                if (status.equals("1")) {
                    // A successful but empty result still marks the screen empty and shows the
                    // no-data toast. arrayList must not be null.
                    if (arrayList.isEmpty()) {
                        activity.setEmpty(true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.err_no_data_found), Toast.LENGTH_SHORT).show();
                    } else {
                        // The adapter and its click listener share one arrayList, so a position
                        // from the adapter is valid in the listener.
                        EpisodeListAdapter episodeListAdapter = new EpisodeListAdapter((AppCompatActivity) activity, arrayList, (AdapterItemListener) new SearchResultClickListener(activity, arrayList));
                        activity.recyclerView.setAdapter(episodeListAdapter);
                        activity.setEmpty(false);
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    activity.setEmpty(true);
                }
                break;
            default:
                activity.progressBar.setVisibility(View.GONE);
                if (status.equals("1")) {
                    if (arrayList.isEmpty()) {
                        activity.setEmpty(true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.err_no_data_found), Toast.LENGTH_SHORT).show();
                    } else {
                        // For any nonzero type the results are shown as channels, and clicks
                        // arrive through SearchResultClickListener's channel methods.
                        ChannelAdapter channelAdapter = new ChannelAdapter(activity, arrayList, new SearchResultClickListener(activity, arrayList));
                        activity.recyclerView.setAdapter(channelAdapter);
                        activity.setEmpty(false);
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    activity.setEmpty(true);
                }
                break;
        }
    }
}
