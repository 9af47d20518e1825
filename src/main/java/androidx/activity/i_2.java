package androidx.activity;

import android.os.Binder;

/**
 * What the download service hands out when bound: the running service, in A.
 */
public final class i_2 extends Binder {

    public final Object A;

    public i_2(Object service) {
        this.A = service;
    }
}
