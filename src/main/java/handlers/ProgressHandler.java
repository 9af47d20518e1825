/*
 * Bridges progress from a background thread to a DownloadProgressListener on the chosen looper. A
 * message with what=2 has the "percent" float read from its data bundle and passed to
 * sendProgress, and every other message is ignored. mode is stored but never read here.
 */
package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callbacks.DownloadProgressListener;

/**
 * Handler on the given looper for a DownloadProgressListener: a what=2 message, which carries the
 * progress from a background thread, is passed on as its percent. mode names the use; 3 is the
 * download progress.
 */
public final class ProgressHandler extends Handler {

    public final DownloadProgressListener listener;
    public final int mode;

    public ProgressHandler(DownloadProgressListener listener, Looper looper, int mode) {
        super(looper);
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 2) {
            listener.sendProgress(message.getData().getFloat("percent"));
        }
    }
}
