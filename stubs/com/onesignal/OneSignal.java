/*
 * Stand-in for OneSignal push messaging, a hosted service: initWithContext starts nothing, so no
 * messages are received.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    private OneSignal() {
    }

    public static void initWithContext(Context context, String appId) {
    }
}
