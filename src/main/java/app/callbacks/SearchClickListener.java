/*
 * Serves the two search screen buttons: actionType 0 goes back, and any other value runs
 * performSearch on the activity.
 */
package app.callbacks;

import android.view.View;

import lantevik.welmetro.activity.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {

    public final int actionType;
    public final SearchActivity searchActivity;

    public SearchClickListener(SearchActivity searchActivity, int i) {
        this.actionType = i;
        this.searchActivity = searchActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0:
                searchActivity.onBackPressed();
                return;
            // Every non-zero actionType reaches this branch, not only 1.
            default:
                searchActivity.performSearch();
                return;
        }
    }
}
