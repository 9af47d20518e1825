/*
 * Stand-in for OneSignal push messaging, a hosted service: holds the SDK's one lazily made
 * instance.
 */
package ma;

import com.onesignal.internal.OneSignalImp;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class OneSignalHolder {
    public static final Lazy<OneSignalImp> provider = LazyKt.lazy(OneSignalImp::new);

    private OneSignalHolder() {
    }
}
