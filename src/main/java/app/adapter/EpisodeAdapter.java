/*
 * A single-method callback: the implementer gets the clicked movie's position and shows its
 * details.
 */
package app.adapter;

/**
 * Told which movie of a movie grid was clicked.
 */
public interface EpisodeAdapter {
    void onInfoClick(int position);
}
