/*
 * Connects FilterActivity to callers that need a refresh, a channel pick or a category load.
 * refresh and loadCategory post their work to a Handler rather than run it inline, and
 * onChannelSelected ends the screen with a result.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import app.adapter.DialogListener;
import app.adapter.PlaybackCallback;
import app.welmetro.ui.Refreshable;

import lantevik.welmetro.activity.FilterActivity;

public final class FilterCallbacks implements DialogListener, Refreshable, PlaybackCallback {

    public final FilterActivity activity;

    public FilterCallbacks(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        // new Handler() binds to the calling thread's Looper, so the zero-delay post runs after
        // the current callback returns; mode 1 reselects activity.selectedIndex.
        Handler handler = new Handler();
        handler.postDelayed(new FilterLoadTask(activity, 1), 0);
    }

    @Override
    public void onChannelSelected(int position) {
        Intent intent = new Intent();
        // The chosen item's stream_id goes back to the launching activity with RESULT_OK; position
        // must be within activity.items.
        intent.putExtra("stream_id", activity.items.get(position).streamId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void loadCategory(int position) {
        Handler handler = new Handler();
        // Mode 0 makes FilterItemTask call selectCategory(position) once the post runs.
        handler.postDelayed(new FilterItemTask(activity, position, 0), 0);
    }
}
