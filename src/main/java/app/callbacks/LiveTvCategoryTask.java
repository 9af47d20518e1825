/*
 * Runs category work for LiveTvActivity as a posted Runnable. Type 0 only forwards the position to
 * selectCategory; any other type resets the activity's list and paging state for the category at
 * that position, then either goes through PrefsManager or calls loadData directly. The startIndex
 * it sets is 1 for the favourites entry, 2 for the recently watched entry and 0 for every other
 * category.
 */
package app.callbacks;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.LiveTvActivity;
import prefs.PrefsManager;
import utils.AppUtils;

public final class LiveTvCategoryTask implements Runnable {

    public final int taskType;
    public final LiveTvActivity liveTvActivity;
    public final int position;

    public LiveTvCategoryTask(LiveTvActivity liveTvActivity, int position, int taskType) {
        this.taskType = taskType;
        this.liveTvActivity = liveTvActivity;
        this.position = position;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                int i = LiveTvActivity.REQUEST_CODE;
                liveTvActivity.selectCategory(position);
                return;
            }
            default:
                // Items are cleared before the new category loads so its results are not appended
                // to the previous category's list.
                if (!liveTvActivity.items.isEmpty()) {
                    liveTvActivity.items.clear();
                }
                // "01" is the favourites entry, "02" the recently watched entry
                if (liveTvActivity.categories.get(position).name.equals(liveTvActivity.getString(R.string.favourite)) && liveTvActivity.categories.get(position).id.equals("01")) {
                    liveTvActivity.startIndex = 1;
                } else if (liveTvActivity.categories.get(position).name.equals(liveTvActivity.getString(R.string.recently)) && liveTvActivity.categories.get(position).id.equals("02")) {
                    liveTvActivity.startIndex = 2;
                } else {
                    liveTvActivity.startIndex = 0;
                }
                // Loading, selection and search flags go back to false and paging restarts at page
                // 1, so the next load starts from the first page of the new category.
                liveTvActivity.isLoading = Boolean.FALSE;
                liveTvActivity.isSelected = Boolean.FALSE;
                liveTvActivity.isSearching = Boolean.FALSE;
                liveTvActivity.page = 1;
                if (AppUtils.isSpecialCategory(liveTvActivity.categories.get(position).name)) {
                    // The callback passed here has action 5, which falls to the default branch of
                    // LiveTvCallback.onComplete and so calls loadData when invoked.
                    new PrefsManager(liveTvActivity, liveTvActivity.selectedIndex, new LiveTvCallback(liveTvActivity, 5));
                    return;
                } else {
                    liveTvActivity.loadData();
                    return;
                }
        }
    }
}
