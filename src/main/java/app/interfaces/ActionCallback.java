/*
 * A pair of hooks for paged loads; status, not the list, tells a good page from a failed one.
 */
package app.interfaces;

import java.util.ArrayList;

/**
 * Told when a page of a screen's list starts loading and when it ends, with the status ("1" on
 * success) and the rows that came.
 */
public interface ActionCallback {
    void onStart();

    void onEnd(String status, ArrayList list);
}
