/*
 * Runs category work for FilterActivity, usually posted to a Handler. Mode 0 only calls
 * selectCategory. Any other mode clears the item list, sets the start index from the category,
 * resets the loading state and starts a fresh load.
 */
package app.callbacks;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.FilterActivity;

public final class FilterItemTask implements Runnable {
    public final FilterActivity activity;
    public final int position;
    public final int mode;

    public FilterItemTask(FilterActivity activity, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                activity.selectCategory(position);
                break;
            default:
                if (!activity.items.isEmpty()) {
                    activity.items.clear();
                }
                // Both name and id must match: a category named with the favourite string but with
                // an id other than "01" gets startIndex 0. Example: the recently string with id
                // "02" sets startIndex 2.
                if (activity.categories.get(position).name.equals(activity.getString(R.string.favourite)) &&
                    activity.categories.get(position).id.equals("01")) {
                    activity.startIndex = 1;
                } else if (activity.categories.get(position).name.equals(activity.getString(R.string.recently)) &&
                    activity.categories.get(position).id.equals("02")) {
                    activity.startIndex = 2;
                } else {
                    activity.startIndex = 0;
                }
                // The flags are cleared and page is set to 1 before loadData, so the load starts
                // from the first page with no search or selection in progress.
                activity.isLoading = false;
                activity.isSelected = false;
                activity.isSearching = false;
                activity.page = 1;
                activity.loadData();
                break;
        }
    }
}
