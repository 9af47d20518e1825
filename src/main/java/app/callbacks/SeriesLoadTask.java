/*
 * Runnable for the series screen, laid out like LiveTvLoadTask. Type 0 runs an AsyncLoader with a
 * ScreenCallbacks handler bound to the activity. Other types call selectCategory with the
 * activity's selectedIndex, applying the current category again.
 */
package app.callbacks;

import app.async.AsyncLoader;

import lantevik.welmetro.activity.SeriesActivity;

public final class SeriesLoadTask implements Runnable {

    public final int type;
    public final SeriesActivity activity;

    public SeriesLoadTask(SeriesActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Type 0 starts loading the data, any other type reloads the selected category
        switch (type) {
            case 0 :
                new AsyncLoader(activity, 3, new com.google.gson.internal.bind.ScreenCallbacks(18, activity)).execute(new String[0]);
                break;
            default:
                activity.selectCategory(activity.selectedIndex);
                break;
        }
    }
}
