/*
 * Picks one of two loading steps for FilterActivity by mode. Mode 0 starts an AsyncLoader with a
 * DownloadHolder, and any other value reselects the category at activity.selectedIndex.
 */
package app.callbacks;

import app.async.AsyncLoader;

import holder.DownloadHolder;

import lantevik.welmetro.activity.FilterActivity;

public final class FilterLoadTask implements Runnable {
    public final FilterActivity activity;
    public final int mode;

    public FilterLoadTask(FilterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                new AsyncLoader(activity, 1, new DownloadHolder(29, activity)).execute();
                break;
            default:
                // Reached through FilterCallbacks.refresh, which posts this task with mode 1.
                activity.selectCategory(activity.selectedIndex);
                break;
        }
    }
}
