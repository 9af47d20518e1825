/*
 * Click handler for the series screen, laid out like MovieClickListener. Type 0 goes back, 1 opens
 * a ConfirmDialog (variant 3) with a SeriesCallback in mode 0, and any other value opens
 * SearchActivity.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import dialog.ConfirmDialog;

import lantevik.welmetro.activity.SearchActivity;
import lantevik.welmetro.activity.SeriesActivity;

public final class SeriesClickListener implements View.OnClickListener {

    public final int type;
    public final SeriesActivity activity;

    public SeriesClickListener(SeriesActivity activity, int type) {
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
                new ConfirmDialog(activity, 3, new SeriesCallback(activity, 0));
                break;
            default:
                Intent intent = new Intent(activity, SearchActivity.class);
                // "Series" here, against "Movie" from MovieClickListener, lets SearchActivity tell
                // this launch apart from the movie screen's.
                intent.putExtra("page", "Series");
                activity.startActivity(intent);
                break;
        }
    }
}
