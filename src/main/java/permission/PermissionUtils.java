/*
 * Static helper that cannot be instantiated; Activity.requestPermissions needs API level 23 or
 * later, and every call here uses the same request code.
 */
package permission;

import android.app.Activity;

/**
 * Asks for runtime permissions; the answer comes to the activity's onRequestPermissionsResult
 * with request code 1.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
