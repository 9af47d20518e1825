/*
 * A single-method callback: the implementer gets the clicked channel's position and starts it.
 */
package app.adapter;

/**
 * Told which channel of a channel grid was clicked.
 */
public interface PlaybackCallback {
    void onChannelSelected(int position);
}
