/*
 * Handles two NetworkSpeedActivity buttons by mode: 0 acts as back, and any other value runs a
 * speed test when a connection is present.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import speedtest.SpeedTestTask;

import lantevik.welmetro.activity.NetworkSpeedActivity;

import network.NetworkUtil;

public final class NetworkSpeedClickListener implements View.OnClickListener {
    public final NetworkSpeedActivity activity;
    public final int mode;

    public NetworkSpeedClickListener(NetworkSpeedActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                // The connection is checked first. Without one, no SpeedTestTask is created and a
                // toast with err_internet_not_connected is shown instead.
                if (NetworkUtil.isConnected(activity)) {
                    // The task is built with a ScreenCallbacks holding this activity and is
                    // started at once with execute.
                    new SpeedTestTask(
                        new com.google.gson.internal.bind.ScreenCallbacks(16, activity)
                    ).execute();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
