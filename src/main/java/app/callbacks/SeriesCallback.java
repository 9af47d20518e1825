/*
 * Routes callbacks from series lists, dialogs and adapters back to SeriesActivity. Completion
 * reloads data, and a row click opens the series details screen. Refresh requests and category
 * clicks are posted as runnables to a Handler on the calling thread instead of running inline.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Handler;

import app.adapter.AdapterItemListener;
import app.adapter.DialogListener;
import model.SeriesItem;
import app.welmetro.ui.ActionListener;
import app.welmetro.ui.Refreshable;

import lantevik.welmetro.activity.DetailsSeriesActivity;
import lantevik.welmetro.activity.SeriesActivity;

public final class SeriesCallback implements Refreshable, DialogListener, ActionListener, AdapterItemListener {

    public final int requestCode;
    public final SeriesActivity activity;

    public SeriesCallback(SeriesActivity activity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Code 2 and every other code both call loadData.
        switch (requestCode) {

            case 2:
                activity.loadData();
                break;

            default:
                activity.loadData();
                break;
        }
    }

    @Override
    public void openDetails(int position) {
        Intent intent = new Intent(activity, DetailsSeriesActivity.class);
        // Copies the id, name, rating and cover of the clicked seriesList entry into the extras
        // for DetailsSeriesActivity.
        intent.putExtra("series_id", ((SeriesItem) activity.seriesList.get(position)).seriesId);
        intent.putExtra("series_name", ((SeriesItem) activity.seriesList.get(position)).name);
        intent.putExtra("series_rating", ((SeriesItem) activity.seriesList.get(position)).rating);
        intent.putExtra("series_cover", ((SeriesItem) activity.seriesList.get(position)).cover);
        activity.startActivity(intent);
    }

    @Override
    public void refresh() {
        // Even with a zero delay, the task waits until the current message on this thread's looper
        // has finished.
        new Handler().postDelayed(new SeriesLoadTask(activity, 1), 0L);
    }

    @Override
    public void loadCategory(int cat_position) {
        new Handler().postDelayed(new SeriesCategoryRunnable(activity, cat_position, 0), 0L);
    }
}
