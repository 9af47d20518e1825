/*
 * Keeps the Activity and changes only its window's brightness attribute, leaving the system
 * setting untouched.
 */
package brightness;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness control of a player screen: a vertical swipe on its CustomPlayerView moves the
 * brightness of the screen's window, from 1 to 100 percent.
 */
public final class BrightnessHandler {

    public final Activity activity;

    public BrightnessHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Moves the window's brightness by the given share of the full range (0.1 is ten percent up)
     * and returns the new brightness in percent. A window that still follows the system setting
     * starts from that setting.
     */
    public int changeBy(float delta) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        float brightness = params.screenBrightness;
        // A negative value means the window follows the system. The system setting runs from 0 to
        // 255 and reads 128 when it is missing, so 128 becomes about 0.5.
        if (brightness < 0) {
            brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        // The value is clamped to 0.01 to 1. From 0.5, a delta of 0.1 gives 0.6 and returns 60; a
        // large negative delta stops at 0.01 and returns 1.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + delta));
        activity.getWindow().setAttributes(params);
        return Math.round(params.screenBrightness * 100);
    }
}
