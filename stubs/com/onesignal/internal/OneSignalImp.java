/*
 * Stand-in for OneSignal push messaging, a hosted service: initWithContext only records the app
 * id; no messages are received.
 */
package com.onesignal.internal;

import android.content.Context;

public class OneSignalImp {
    public String appId;

    public void initWithContext(Context context, String appId) {
        this.appId = appId;
    }
}
