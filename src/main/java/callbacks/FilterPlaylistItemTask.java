/*
 * Runs a category action of FilterPlaylistActivity by writing its fields and calling its methods
 * directly.
 */
package callbacks;

import app.callbacks.ChoiceListener;

import lantevik.welmetro.activity.FilterPlaylistActivity;

import prefs.PrefsManager;

import utils.AppUtils;

/**
 * Mode 0 selects the category at position. Other modes reset paging and search state and load the
 * list from page 1; a locked category first asks for the parental password.
 */
public final class FilterPlaylistItemTask implements Runnable {

    public final FilterPlaylistActivity activity;
    public final int position;
    public final int mode;

    public FilterPlaylistItemTask(FilterPlaylistActivity activity, int position, int mode) {
        this.activity = activity;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                activity.selectCategory(position);
                break;
            default:
                // This reset must come before loadData. With isLoading false, LoadCallback accepts
                // the new result. With isSelected false, it builds a fresh adapter. page 1
                // restarts the slices.
                if (!activity.items.isEmpty()) {
                    activity.items.clear();
                }
                activity.isLoading = false;
                activity.isSelected = false;
                activity.isSearching = false;
                activity.page = 1;
                if (AppUtils.isSpecialCategory(activity.categories.get(position).name)) {
                    // A locked category does not load here. PrefsManager gets the screen's
                    // selectedIndex, not position, together with a ChoiceListener in mode 1.
                    new PrefsManager(activity, activity.selectedIndex, new ChoiceListener(activity, 1));
                } else {
                    activity.loadData();
                }
                break;
        }
    }
}
