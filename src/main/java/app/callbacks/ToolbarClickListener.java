/*
 * Handles toolbar clicks for MoviePlaylistActivity: type 0 acts as back, type 1 creates a
 * ConfirmDialog with a RefreshCallbacks as its listener, and any other type opens SearchActivity
 * with page set to "MoviePlaylist".
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import dialog.ConfirmDialog;

import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.SearchActivity;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int type;
    public final MoviePlaylistActivity activity;

    public ToolbarClickListener(MoviePlaylistActivity moviePlaylistActivity, int type) {
        this.type = type;
        this.activity = moviePlaylistActivity;
    }

    @Override
    public final void onClick(View v) {
        MoviePlaylistActivity activity = this.activity;
        switch (this.type) {
            // Listed first, but it matches only types other than 0 and 1.
            default:
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("page", "MoviePlaylist");
                activity.startActivity(intent);
                break;
            case 0:
                activity.onBackPressed();
                break;
            case 1:
                // This only builds the dialog around the activity and a RefreshCallbacks in mode
                // 1; no refresh happens here directly.
                new ConfirmDialog(activity, 2, new RefreshCallbacks(activity, 1));
                break;
        }
    }
}
