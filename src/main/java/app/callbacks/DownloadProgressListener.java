/*
 * Forwards download progress for a DownloadHolder to the service reached through the holder's
 * owner, cast to DownloadBinder. Progress reported on the main thread goes straight to
 * sendProgress. Progress from other threads is packed into a Bundle message for a main-looper
 * ProgressHandler, which is created on first use. sendFinished posts a completion message to the
 * same service handler.
 */
package app.callbacks;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.activity.DownloadBinder;

import holder.DownloadHolder;

import handlers.ProgressHandler;

import progress.ProgressListenerBase;

public final class DownloadProgressListener extends ProgressListenerBase {

    /**
     * volatile so that the double-checked creation in ensureHandler hands a fully built handler to
     * other threads.
     */
    public volatile ProgressHandler handler;
    public final DownloadHolder holder;

    public DownloadProgressListener(DownloadHolder holder) {
        this.holder = holder;
    }

    public final void ensureHandler() {
        if (handler == null) {
            // Locks on the class rather than the instance, so all listeners share one lock while
            // each one creates its own handler.
            synchronized (DownloadProgressListener.class) {
                if (handler == null) {
                    handler = new ProgressHandler(this, Looper.getMainLooper(), 3);
                }
            }
        }
    }

    @Override
    public final void onProgress(long numBytes, long totalBytes, float percent, float speed) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendProgress(percent);
        } else {
            ensureHandler();
            Message message = handler.obtainMessage();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putLong("numBytes", numBytes);
            bundle.putLong("totalBytes", totalBytes);
            bundle.putFloat("percent", percent);
            bundle.putFloat("speed", speed);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public final void sendProgress(float v) {
        // Progress is sent only while the service's isStopped equals Boolean.FALSE; TRUE or null
        // skips the message.
        if (Boolean.FALSE.equals(((DownloadBinder) holder.owner).service.isStopped)) {
            Message message = ((DownloadBinder) holder.owner).service.handler.obtainMessage();
            message.what = 1;
            // percent is taken as a 0..1 fraction: 0.456 becomes (int) 45.6 = 45 and is sent as
            // the string "45".
            message.obj = ((int) (100 * v)) + "";
            ((DownloadBinder) holder.owner).service.handler.sendMessage(message);
        }
    }

    public final void sendFinished() {
        Message message = ((DownloadBinder) holder.owner).service.handler.obtainMessage();
        message.what = 0;
        ((DownloadBinder) holder.owner).service.handler.sendMessage(message);
    }
}
