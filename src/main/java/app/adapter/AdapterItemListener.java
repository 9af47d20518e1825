/*
 * A single-method callback: the implementer gets the clicked series' position and opens that
 * series.
 */
package app.adapter;

/**
 * Told which series of a series grid was clicked.
 */
public interface AdapterItemListener {
    void openDetails(int position);
}
