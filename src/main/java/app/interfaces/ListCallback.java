/*
 * The same start and end pair, used for search; list is a raw ArrayList.
 */
package app.interfaces;

import java.util.ArrayList;

/**
 * Told when a search starts and when it ends, with the status ("1" on success) and the results.
 */
public interface ListCallback {
    void onStart();

    void onEnd(String status, ArrayList list);
}
