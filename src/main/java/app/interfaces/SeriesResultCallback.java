/*
 * The same start and end pair, for series loads; list elements are untyped.
 */
package app.interfaces;

import java.util.ArrayList;

/**
 * Told when a series load starts and when it ends, with the status ("1" on success) and the series.
 */
public interface SeriesResultCallback {
    void onStart();

    void onEnd(String status, ArrayList list);
}
