/*
 * Holds the screen, index and mode fixed at construction; run only calls selectCategory with that
 * index, so the category picked at click time is the one selected. The screen stays referenced
 * until the runnable has run or is dropped.
 */
package runnable;

import lantevik.welmetro.activity.MoviePlaylistActivity;

/**
 * Selects the category at index on the movie playlist screen (mode 3, the category click), posted
 * so it runs after the click has returned.
 */
public final class DelayedRunnable implements Runnable {

    public final int index;
    public final int mode;
    public final MoviePlaylistActivity activity;

    public DelayedRunnable(int index, int mode, MoviePlaylistActivity activity) {
        this.index = index;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectCategory(index);
    }
}
