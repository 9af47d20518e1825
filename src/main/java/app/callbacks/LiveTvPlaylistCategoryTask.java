/*
 * Runs a category change for LiveTvPlaylistActivity. Type 0 only selects the category. Any other
 * type wipes the loaded items and the paging flags, then fetches again, going through the password
 * check when the category is locked.
 */
package app.callbacks;

import item.CategoryItem;

import prefs.PrefsManager;

import lantevik.welmetro.activity.LiveTvPlaylistActivity;

import utils.AppUtils;

/**
 * Runnable that either selects a category or resets the paging state and reloads.
 */
public final class LiveTvPlaylistCategoryTask implements Runnable {

    public final int type;
    public final LiveTvPlaylistActivity activity;
    public final int position;

    public LiveTvPlaylistCategoryTask(LiveTvPlaylistActivity activity, int position, int type) {
        this.type = type;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // Only 0 selects; every other type value, not just 1, takes the reset path.
        switch (type) {
            case 0 :
                activity.selectCategory(position);
                break;
            default:
                // The reset empties the items, clears the busy flags and returns to page 1, so the
                // next load starts from the first page.
                if (!activity.items.isEmpty()) {
                    activity.items.clear();
                }
                activity.loading = false;
                activity.refreshing = false;
                activity.searching = false;
                activity.pageNumber = 1;

                // position must be a valid index into categories. A locked category passes through
                // PrefsManager, whose callback refreshes on completion. Otherwise the refresh
                // happens at once.
                if (AppUtils.isSpecialCategory(((CategoryItem) activity.categories.get(position)).id)) {
                    // Constructing the PrefsManager is the whole call, and nothing here keeps it;
                    // it is given activity.selectedIndex rather than position, with
                    // LiveTvPlaylistCallback mode 5 as its callback.
                    new PrefsManager(activity, activity.selectedIndex, new LiveTvPlaylistCallback(activity, 5));
                } else {
                    activity.fetchStreams();
                }
                break;
        }
    }
}
