/*
 * Dispatches task callbacks to the screen held in owner, casting owner according to mode. onStart
 * shows the loading dialog only for modes 26 and 29 and does nothing for any other mode. onEnd
 * always casts owner to FilterActivity, so it must only be reached with a filter-screen owner. On
 * success, onEnd appends the categories, builds and attaches a new adapter, reselects the stored
 * index and hooks up search. Otherwise it only refreshes the empty view.
 */
package holder;

import java.util.ArrayList;

import app.adapter.CategoryAdapter;
import app.interfaces.ListResultCallback;
import app.callbacks.ActivityEditorActionListener;
import app.callbacks.FilterCallbacks;

import com.google.gson.internal.bind.ScreenCallbacks;

import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.FilterActivity;

/**
 * Callback of a task or dialog, bound to the screen or service in owner. mode says which: 26 the
 * movie details (its info request), 27 the start screen (the update dialog), 29 the live filter
 * screen (its categories); the download progress listener holds one bound to the download service.
 */
public final class DownloadHolder implements ListResultCallback {

    public final int mode;
    public final Object owner;

    public DownloadHolder(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    /** The task starts: the screen shows its loading dialog. */
    @Override
    public final void onStart() {
        switch (mode) {
            case 26:
                ((DetailsMovieActivity) owner).loadingDialog.show();
                break;
            case 29:
                ((FilterActivity) owner).loadingDialog.show();
                break;
        }
    }

    /**
     * The filter screen's categories arrived ("1" on success): they fill its category list, the
     * selected category loads and the search field narrows the list; without any the empty view
     * shows.
     */
    @Override
    public final void onEnd(String success, ArrayList categories) {
        FilterActivity activity = (FilterActivity) owner;
        activity.loadingDialog.dismiss();
        // success is dereferenced directly, so it must not be null. An empty list counts as
        // failure even when the status is "1".
        if (success.equals("1") && !categories.isEmpty()) {
            // The categories are appended to the screen's existing list, which the new adapter
            // then receives itself.
            activity.categories.addAll(categories);
            activity.categoryAdapter = new CategoryAdapter(activity, activity.categories, new FilterCallbacks(activity));
            activity.categoryRecyclerView.setAdapter(activity.categoryAdapter);
            activity.selectCategory(activity.selectedIndex);
            ScreenCallbacks.searchCategories(activity, new ActivityEditorActionListener(activity, 0), activity.categorySearchWatcher);
        } else {
            activity.updateEmptyView();
        }
    }
}
