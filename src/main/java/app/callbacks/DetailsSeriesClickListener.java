/*
 * Handles clicks on the series details screen, and the constructor's type chooses the action: 0
 * goes back, 1 toggles the series as a favourite, and any other value starts trailer extraction.
 * The listener reads and writes the activity's fields directly. These are its database helper,
 * favourite button, series identity and rating, loading dialog and trailer URL.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import database.DatabaseHelper;

import lantevik.welmetro.activity.DetailsSeriesActivity;

public final class DetailsSeriesClickListener implements View.OnClickListener {

    public final DetailsSeriesActivity activity;
    public final int type;

    public DetailsSeriesClickListener(DetailsSeriesActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only case 1 reads msg, and both of its branches assign it before the shared toast.
        int msg;
        switch (type) {
            case 0 :
                activity.onBackPressed();
                break;
            case 1:
                // Toggles the series in the favourites table
                if (Boolean.TRUE.equals(activity.dbHelper.isFavSeries(activity.seriesId))) {
                    DatabaseHelper dbHelper = activity.dbHelper;
                    String seriesId = activity.seriesId;
                    try {
                        if (Boolean.TRUE.equals(dbHelper.isFavSeries(seriesId))) {
                            // Deletes every fav_series row with a matching series_id. Any failure
                            // is rethrown unchecked, so the icon change and toast below are
                            // skipped.
                            dbHelper.database.delete("fav_series", "series_id=?", new String[]{seriesId});
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    activity.favButton.setImageResource(R.drawable.ic_favorite_border);
                    msg = R.string.fav_remove_success;
                } else {
                    // After an add or a remove, the button icon is set to match the new state, so
                    // the icon follows the table.
                    activity.dbHelper.addItem("fav_series", activity.seriesId, activity.seriesName, activity.seriesCover, activity.seriesRating, 0);
                    activity.favButton.setImageResource(R.drawable.ic_favorite);
                    msg = R.string.fav_success;
                }
                Toast.makeText(activity, activity.getString(msg), Toast.LENGTH_SHORT).show();
                break;
            default:
                // The loading dialog is shown before extraction starts, so it is already visible
                // while DetailsExtractionListener works on the trailer URL.
                activity.loadingDialog.show();
                new DetailsExtractionListener(activity, activity).extract(activity.trailerUrl, true, true);
                break;
        }
    }
}
