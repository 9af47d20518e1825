/*
 * Turns the end-of-list signal from EndlessScrollListener into a request for more items on one of
 * seven list screens, picked by mode: 0 FilterActivity, 1 FilterPlaylistActivity, 2
 * LiveTvActivity, 3 LiveTvPlaylistActivity, 4 MovieActivity, 5 MoviePlaylistActivity, any other
 * SeriesActivity. Each screen's loading and searching flags act as a lock: the listener checks
 * both are false, sets searching, and posts a DeferredTask with that screen's code on the current
 * thread's looper. Clearing searching is left to code elsewhere; while it stays true, further
 * onLoadMore calls do nothing.
 */
package app.callbacks;

import android.os.Handler;

import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import app.listeners.EndlessScrollListener;

import lantevik.welmetro.activity.FilterActivity;
import lantevik.welmetro.activity.FilterPlaylistActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.SeriesActivity;

public final class GridStateChecker extends EndlessScrollListener {

    /**
     * Chooses both the screen cast and the DeferredTask code; the activity must be of the matching
     * type or the cast throws ClassCastException.
     */
    public final int mode;
    public final AppCompatActivity activity;

    public GridStateChecker(AppCompatActivity appCompatActivity, GridLayoutManager gridLayoutManager, int i) {
        super(gridLayoutManager);
        this.mode = i;
        this.activity = appCompatActivity;
    }

    // Starts loading the next page only when no load is already running.
    @Override
    public final void onLoadMore() {
        // Modes 0, 2, 4 and the default also require startIndex to be 0, so those screens ask for
        // more only while startIndex is 0; modes 1, 3 and 5 check just the two flags.
        boolean z = false;
        int i = this.mode;
        AppCompatActivity appCompatActivity = this.activity;
        switch (i) {
            case 0:
                // The ternary boxes the startIndex test (z is false), so Boolean.TRUE.equals is
                // true exactly when startIndex is 0. Boolean.FALSE.equals is false for a null
                // flag, so a null isLoading or isSearching also blocks the load.
                if (Boolean.TRUE.equals(((FilterActivity) appCompatActivity).startIndex == 0 ? Boolean.TRUE : z) && Boolean.FALSE.equals(((FilterActivity) appCompatActivity).isLoading) && Boolean.FALSE.equals(((FilterActivity) appCompatActivity).isSearching)) {
                    ((FilterActivity) appCompatActivity).isSearching = Boolean.TRUE;
                    // searching is set before posting, so a second scroll event arriving before
                    // the task runs is refused; a delay of 0 still defers the task until the
                    // current callback has returned.
                    new Handler().postDelayed(new DeferredTask(2, this), 0L);
                }
                break;
            case 1:
                if (Boolean.FALSE.equals(((FilterPlaylistActivity) appCompatActivity).isLoading) && Boolean.FALSE.equals(((FilterPlaylistActivity) appCompatActivity).isSearching)) {
                    ((FilterPlaylistActivity) appCompatActivity).isSearching = Boolean.TRUE;
                    // Each mode posts its own task code: 2, 3, 4, 5, 6, 7 and 10 for the default.
                    new Handler().postDelayed(new DeferredTask(3, this), 0L);
                }
                break;
            case 2:
                int i2 = ((LiveTvActivity) appCompatActivity).startIndex;
                if (Boolean.TRUE.equals(i2 == 0 ? Boolean.TRUE : z) && Boolean.FALSE.equals(((LiveTvActivity) appCompatActivity).isLoading) && Boolean.FALSE.equals(((LiveTvActivity) appCompatActivity).isSearching)) {
                    ((LiveTvActivity) appCompatActivity).isSearching = Boolean.TRUE;
                    new Handler().postDelayed(new DeferredTask(4, this), 0L);
                }
                break;
            case 3:
                // These playlist screens name their flags loading and searching instead of
                // isLoading and isSearching, but the lock works the same way.
                if (Boolean.FALSE.equals(((LiveTvPlaylistActivity) appCompatActivity).loading) && Boolean.FALSE.equals(((LiveTvPlaylistActivity) appCompatActivity).searching)) {
                    ((LiveTvPlaylistActivity) appCompatActivity).searching = Boolean.TRUE;
                    new Handler().postDelayed(new DeferredTask(5, this), 0L);
                }
                break;
            case 4:
                int startIndex = ((MovieActivity) appCompatActivity).startIndex;
                if (Boolean.TRUE.equals(startIndex == 0 ? Boolean.TRUE : z) && Boolean.FALSE.equals(((MovieActivity) appCompatActivity).isLoading) && Boolean.FALSE.equals(((MovieActivity) appCompatActivity).isSearching)) {
                    ((MovieActivity) appCompatActivity).isSearching = Boolean.TRUE;
                    new Handler().postDelayed(new DeferredTask(6, this), 0L);
                }
                break;
            case 5:
                if (Boolean.FALSE.equals(((MoviePlaylistActivity) appCompatActivity).loading) && Boolean.FALSE.equals(((MoviePlaylistActivity) appCompatActivity).searching)) {
                    ((MoviePlaylistActivity) appCompatActivity).searching = Boolean.TRUE;
                    new Handler().postDelayed(new DeferredTask(7, this), 0L);
                }
                break;
            default:
                int n = ((SeriesActivity) appCompatActivity).startIndex;
                if (Boolean.TRUE.equals(n == 0 ? Boolean.TRUE : false) && Boolean.FALSE.equals(((SeriesActivity) appCompatActivity).isLoading) && Boolean.FALSE.equals(((SeriesActivity) appCompatActivity).isSearching)) {
                    ((SeriesActivity) appCompatActivity).isSearching = Boolean.TRUE;
                    new Handler().postDelayed(new DeferredTask(10, this), 0L);
                }
                break;
        }
    }
}
