/*
 * Runs one of three actions on a MoviePlaylistActivity, picked by type. Type 0 starts an
 * AsyncLoader, and type 1 re-selects the current category. Any other type clears the item list,
 * resets the paging flags and reloads the selected category's streams, either through PrefsManager
 * or straight through fetchStreams.
 */
package app.callbacks;

import app.async.AsyncLoader;

import com.google.gson.internal.bind.ScreenCallbacks;

import item.CategoryItem;

import lantevik.welmetro.activity.MoviePlaylistActivity;

import prefs.PrefsManager;

import utils.AppUtils;

public final class ActivityRunnable implements Runnable {

    public final int type;
    public final MoviePlaylistActivity activity;

    public ActivityRunnable(MoviePlaylistActivity moviePlaylistActivity, int type) {
        this.type = type;
        this.activity = moviePlaylistActivity;
    }

    @Override
    public final void run() {
        MoviePlaylistActivity activity = this.activity;
        // RefreshCallbacks.refresh posts this with type 1 and zero delay, so the category is
        // re-selected on a later turn of the looper, not inside the calling callback.
        switch (type) {
            case 0:
                new AsyncLoader(activity, 5, new ScreenCallbacks(15, activity)).execute(new String[0]);
                break;
            case 1:
                activity.selectCategory(activity.selectedIndex);
                break;
            default:
                if (!activity.items.isEmpty()) {
                    activity.items.clear();
                }
                activity.loading = Boolean.FALSE;
                activity.refreshing = Boolean.FALSE;
                activity.searching = Boolean.FALSE;
                // The loading, refreshing and searching flags are cleared and paging restarts at
                // page 1 before any new fetch starts, so the reload begins at the first page.
                activity.pageNumber = 1;

                // selectedIndex indexes categories directly, so an out-of-range index throws here.
                // Special categories go through PrefsManager with a RefreshCallbacks in mode 5,
                // whose onComplete calls fetchStreams.
                if (AppUtils.isSpecialCategory(((CategoryItem) activity.categories.get(activity.selectedIndex)).id)) {
                    new PrefsManager(activity, activity.selectedIndex, new RefreshCallbacks(activity, 5));
                } else {
                    activity.fetchStreams();
                }
                break;
        }
    }
}
