/*
 * Single-method callback that receives the clicked position from a channel row.
 */
package events;

/**
 * Told which channel of a channel row was clicked.
 */
public interface PositionListener {
    void onPosition(int position);
}
