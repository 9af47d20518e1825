/*
 * Click handler for the movie screen, where type picks the action. 0 goes back, 1 opens a
 * ConfirmDialog (variant 2) with a MovieCallback in mode 3, and any other value opens
 * SearchActivity.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import dialog.ConfirmDialog;

import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.SearchActivity;

public final class MovieClickListener implements View.OnClickListener {

    public final int type;
    public final MovieActivity activity;

    public MovieClickListener(MovieActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0 :
                activity.onBackPressed();
                break;
            case 1 :
                new ConfirmDialog(activity, 2, new MovieCallback(activity, 3));
                break;
            default:
                Intent intent = new Intent(activity, SearchActivity.class);
                // The "page" extra is "Movie" here and "Series" from SeriesClickListener, so
                // SearchActivity can tell which screen opened it.
                intent.putExtra("page", "Movie");
                activity.startActivity(intent);
                break;
        }
    }
}
