/*
 * Deferred MovieActivity step. Action 0 starts an AsyncLoader in mode 2 with a ScreenCallbacks of
 * code 14 and an empty argument array. Any other action selects the current category again.
 */
package app.callbacks;

import app.async.AsyncLoader;

import lantevik.welmetro.activity.MovieActivity;

public final class MovieLoadRunnable implements Runnable {

    public final int action;
    public final MovieActivity activity;

    public MovieLoadRunnable(MovieActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {

            case 0:
                new AsyncLoader(activity, 2, new com.google.gson.internal.bind.ScreenCallbacks(14, activity)).execute(new String[0]);
                break;

            default:
                activity.selectCategory(activity.categoryPosition);
                break;
        }
    }
}
