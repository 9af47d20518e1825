/*
 * One abstract method; calls may come off the main thread, so view updates in onProgress need
 * posting to it.
 */
package progress;

/**
 * Listener of a download's progress: told the bytes read so far, the total, the fraction done
 * (0 to 1) and the speed, from whichever thread reads the download.
 */
public abstract class ProgressListenerBase {

    public abstract void onProgress(long numBytes, long totalBytes, float percent, float speed);
}
