/*
 * Switches the resize mode of PlayerLiveActivity's player view and shows a short label naming the
 * mode. Each mode then installs one of the activity's stored listeners on the aspect-ratio layout.
 * Which mode the following click applies is set by the listener that was installed.
 */
package app.callbacks;

import android.view.View;

import androidx.media3.common.C;
import androidx.media3.ui.AspectRatioFrameLayout;

import utils.AppUtils;
import lantevik.welmetro.activity.PlayerLiveActivity;

public final class PlayerResizeClickListener implements View.OnClickListener {

    public final int mode;
    public final PlayerLiveActivity activity;

    public PlayerResizeClickListener(PlayerLiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // FILL stretches the picture to the view and ignores its aspect ratio. The video
                // scaling mode stays the same in all three branches.
                activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(activity.playerView, "Full Screen");
                // Clicks on the aspect-ratio layout, not a button, now go to touchListener.
                activity.aspectRatioLayout.setOnClickListener(activity.touchListener);
                break;
            case 1:
                // ZOOM keeps the ratio and crops whatever overflows the view.
                activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(activity.playerView, "Zoom");
                activity.aspectRatioLayout.setOnClickListener(activity.screenListener);
                break;
            default:
                // FIT shows the whole frame inside the view, with bars where the ratios differ.
                activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(activity.playerView, "Fit");
                // aspectRatioListener takes over the next click on the layout.
                activity.aspectRatioLayout.setOnClickListener(activity.aspectRatioListener);
        }
    }
}
