/*
 * Handles clicks on two FilterActivity controls, chosen by mode: 0 acts as back, and any other
 * value opens a ConfirmDialog.
 */
package app.callbacks;

import android.view.View;

import dialog.ConfirmDialog;

import lantevik.welmetro.activity.FilterActivity;

public final class FilterClickListener implements View.OnClickListener {
    public final FilterActivity activity;
    public final int mode;

    public FilterClickListener(FilterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                // The dialog gets a FilterCallbacks for the same activity, whose refresh reselects
                // the current category.
                new ConfirmDialog(activity, 1, new FilterCallbacks(activity));
                break;
        }
    }
}
