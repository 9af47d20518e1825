/*
 * Handed to clients that bind to the download service, so they can call the running service's
 * methods directly through `service`, which is fixed when the binder is made.
 */
package androidx.activity;

import android.os.Binder;

import lantevik.welmetro.activity.DownloadService;

/**
 * What the download service hands out when bound: the running service.
 */
public final class DownloadBinder extends Binder {

    public final DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }
}
