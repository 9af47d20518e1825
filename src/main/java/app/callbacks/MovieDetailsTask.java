/*
 * Runnable posted by the movie details click handler after a download starts; every taskType,
 * including the 1 used there, calls updateDownloadProgress on the activity.
 */
package app.callbacks;

import lantevik.welmetro.activity.DetailsMovieActivity;

public final class MovieDetailsTask implements Runnable {

    public final int taskType;
    public final DetailsMovieActivity detailsActivity;

    public MovieDetailsTask(DetailsMovieActivity detailsActivity, int taskType) {
        this.taskType = taskType;
        this.detailsActivity = detailsActivity;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                detailsActivity.updateDownloadProgress();
                return;
            default:
                detailsActivity.updateDownloadProgress();
                return;
        }
    }
}
