/*
 * Handles clicks on two controls of FilterPlaylistActivity, chosen by mode. Mode 0 acts as a back
 * control by calling the activity's onBackPressed; any other mode builds a ConfirmDialog with code
 * 1 on the activity, wired to a ChoiceListener of mode 2.
 */
package app.callbacks;

import android.view.View;

import dialog.ConfirmDialog;

import lantevik.welmetro.activity.FilterPlaylistActivity;

public final class FilterPlaylistClickListener implements View.OnClickListener {

    public final int mode;
    public final FilterPlaylistActivity activity;

    public FilterPlaylistClickListener(FilterPlaylistActivity filterPlaylistActivity, int i) {
        this.mode = i;
        this.activity = filterPlaylistActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        FilterPlaylistActivity filterPlaylistActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = FilterPlaylistActivity.defaultValue;
                filterPlaylistActivity.onBackPressed();
                return;
            default:
                int i3 = FilterPlaylistActivity.defaultValue;
                // getClass throws NullPointerException if the activity is null, so the dialog is
                // never built for a missing screen.
                filterPlaylistActivity.getClass();
                new ConfirmDialog(filterPlaylistActivity, 1, new ChoiceListener(filterPlaylistActivity, 2));
                return;
        }
    }
}
