/*
 * A single-method callback: the implementer gets the position of the clicked row and decides what
 * to open for it.
 */
package adapter;

/**
 * Told which stream of a stream row was clicked.
 */
public interface StreamClickListener {
    void onStreamClick(int position);
}
