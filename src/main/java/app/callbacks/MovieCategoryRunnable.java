/*
 * Deferred work for MovieActivity. Action 0 only selects the category at index. Any other action
 * resets the movie list and its paging state for that category, then loads again.
 */
package app.callbacks;

import com.sb.koga.iptvplayer.R;

import prefs.PrefsManager;
import utils.AppUtils;

import lantevik.welmetro.activity.MovieActivity;

public final class MovieCategoryRunnable implements Runnable {

    public final int action;
    public final int index;
    public final MovieActivity activity;

    public MovieCategoryRunnable(MovieActivity activity, int index, int action) {
        this.action = action;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        switch (action) {

            case 0:
                activity.selectCategory(index);
                break;

            default:
                if (!activity.movieList.isEmpty()) {
                    activity.movieList.clear();
                }
                // The mode is 1 for favourites and 2 for recent items only when both the localized
                // name and the fixed id ("01" or "02") match. Everything else gets mode 0. Every
                // branch also clears the end, scrolling and loading flags.
                if (activity.categoryList.get(index).name.equals(activity.getString(R.string.favourite)) && activity.categoryList.get(index).id.equals("01")) {
                    activity.listMode = 1;
                    activity.isEndReached = false;
                    activity.isScrolling = false;
                    activity.isLoadingMore = false;
                } else if (activity.categoryList.get(index).name.equals(activity.getString(R.string.recently)) && activity.categoryList.get(index).id.equals("02")) {
                    activity.listMode = 2;
                    activity.isEndReached = false;
                    activity.isScrolling = false;
                    activity.isLoadingMore = false;
                } else {
                    activity.listMode = 0;
                    activity.isEndReached = false;
                    activity.isScrolling = false;
                    activity.isLoadingMore = false;
                }
                // Paging restarts from page 1.
                activity.page = 1;
                // This check reads activity.categoryPosition rather than index, so it tests the
                // clicked category only when the two agree. A special category builds a
                // PrefsManager with a MovieCallback of code 5. Any other category calls loadData.
                if (AppUtils.isSpecialCategory(activity.categoryList.get(activity.categoryPosition).name)) {
                    new PrefsManager(activity, activity.categoryPosition, new MovieCallback(activity, 5));
                } else {
                    activity.loadData();
                }
                break;
        }
    }
}
