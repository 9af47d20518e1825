/*
 * Reads level and scale from each battery broadcast and turns them into an image level on the one
 * ImageView it was built with. The constructor sets the drawable, so later level changes act on
 * it.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.sb.koga.iptvplayer.R;

/**
 * Shows the battery charge on a player screen's battery icon; the screen registers it for
 * ACTION_BATTERY_CHANGED while it is open. The context and mode name that screen (mode as in
 * PlayerEventHandler: 2 live, 3 movie); every screen shows the charge alike.
 */
public final class BatteryReceiver extends BroadcastReceiver {

    public final ImageView batteryView;

    public BatteryReceiver(Context context, ImageView batteryView, int mode) {
        this.batteryView = batteryView;
        batteryView.setImageResource(R.drawable.ic_battery_level);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The icon's fill follows the image level, 10000 being a full battery.
        if (level >= 0 && scale > 0) {
            // For example, level 45 of scale 100 gives 4500; a missing level (-1) or a zero scale
            // is skipped, and the icon stays as it was.
            batteryView.setImageLevel(level * 10000 / scale);
        }
    }
}
