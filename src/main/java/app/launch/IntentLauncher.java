/*
 * Static helper with a private constructor. launch passes the intent and options straight to
 * Context.startActivity, so a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen of the app with optional launch options (null for none).
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void launch(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
