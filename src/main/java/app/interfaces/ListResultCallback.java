/*
 * The same two-method shape, for whole-list loads; status is text, not a boolean.
 */
package app.interfaces;

import java.util.ArrayList;

/**
 * Told when a list load starts and when it ends, with the status ("1" on success) and the list.
 */
public interface ListResultCallback {
    void onStart();

    void onEnd(String status, ArrayList list);
}
