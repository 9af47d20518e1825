/*
 * Cycles the PlayerSingleURLActivity video through fill, zoom and fit, keeping scale-to-fit video
 * scaling in each mode and showing a short label on the player view. Because each listener swaps
 * in another, the order of clicks is full screen, then zoom, then fit, then full screen again. The
 * activity must have created zoomListener, fitListener and fullScreenListener before the first
 * click, since each branch installs one of them on resizeButton.
 */
package app.callbacks;

import android.view.View;

import androidx.media3.common.C;
import androidx.media3.ui.AspectRatioFrameLayout;

import lantevik.welmetro.activity.PlayerSingleURLActivity;
import utils.AppUtils;

/* Each mode's listener applies its resize mode and hands the button over to the next mode. */
public final class ResizeModeClickListener implements View.OnClickListener {

    public final int resizeMode;

    public final PlayerSingleURLActivity playerActivity;

    public ResizeModeClickListener(PlayerSingleURLActivity playerSingleURLActivity, int i) {
        this.resizeMode = i;
        this.playerActivity = playerSingleURLActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.resizeMode) {
            case 0:
                playerActivity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                playerActivity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(playerActivity.playerView, "Full Screen");
                // Swapping the listener means the next click runs a different instance; this
                // instance is not reused until the cycle comes back to it.
                playerActivity.resizeButton.setOnClickListener(playerActivity.zoomListener);
                return;
            case 1:
                playerActivity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                playerActivity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(playerActivity.playerView, "Zoom");
                playerActivity.resizeButton.setOnClickListener(playerActivity.fitListener);
                return;
            // Any value other than 0 or 1 selects fit.
            default:
                playerActivity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                playerActivity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(playerActivity.playerView, "Fit");
                playerActivity.resizeButton.setOnClickListener(playerActivity.fullScreenListener);
                return;
        }
    }
}
