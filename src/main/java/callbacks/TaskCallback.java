/*
 * Three hooks with no return values; finish and cancel both carry a result string.
 */
package callbacks;

/**
 * Told when a download of a kind of content starts, ends (with "1" on success) or is cancelled.
 */
public interface TaskCallback {
    void onTaskStart();

    void onTaskFinish(String result);

    void onTaskCancelled(String result);
}
