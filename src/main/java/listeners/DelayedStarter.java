/*
 * A Runnable that maps its mode to one of OneUIActivity's fetch methods when run.
 */
package listeners;

import lantevik.welmetro.activity.UI.OneUIActivity;

/**
 * Starts a download of the home screen's data: mode 0 live TV, 1 movies, any other series.
 */
public final class DelayedStarter implements Runnable {

    public final OneUIActivity activity;
    public final int mode;

    public DelayedStarter(OneUIActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                activity.fetchLiveTv();
                break;
            case 1:
                activity.fetchMovies();
                break;
            // Any mode other than 0 or 1, such as 2 or -1, fetches series.
            default:
                activity.fetchSeries();
                break;
        }
    }
}
