/*
 * Runs deferred work for FilterPlaylistActivity, picked by mode. Mode 0 starts an AsyncLoader with
 * code 4 on the activity, paired with a DialogHolder of mode 0 and executed with an empty argument
 * array. Any other mode calls selectCategory again with the stored selectedIndex.
 */
package app.callbacks;

import app.async.AsyncLoader;

import lantevik.welmetro.activity.FilterPlaylistActivity;

public final class FilterPlaylistRunnable implements Runnable {

    public final int mode;
    public final FilterPlaylistActivity activity;

    public FilterPlaylistRunnable(FilterPlaylistActivity filterPlaylistActivity, int i) {
        this.mode = i;
        this.activity = filterPlaylistActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        FilterPlaylistActivity filterPlaylistActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = FilterPlaylistActivity.defaultValue;
                filterPlaylistActivity.getClass();
                new AsyncLoader(filterPlaylistActivity, 4, new DialogHolder(filterPlaylistActivity, 0)).execute(new String[0]);
                return;
            default:
                // Reuses the index already held on the activity, so the current choice is applied
                // again rather than a new one.
                filterPlaylistActivity.selectCategory(filterPlaylistActivity.selectedIndex);
                return;
        }
    }
}
