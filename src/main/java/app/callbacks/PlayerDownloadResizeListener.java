/*
 * Drives the download player's resize button. Each click sets the PlayerView's resize mode, shows
 * a short label over the video and swaps the button's listener for the next one. When
 * zoomListener, fitListener and fullScreenListener hold modes 1, 2 and 0, the cycle runs fill,
 * zoom, fit and back to fill. The activity owns those listener instances and the button.
 */
package app.callbacks;

import android.view.View;

import androidx.media3.common.C;
import androidx.media3.ui.AspectRatioFrameLayout;

import utils.AppUtils;

import lantevik.welmetro.activity.PlayerDownloadActivity;

/**
 * Each click applies a resize mode and then hands resizeButton to zoomListener, fitListener or
 * fullScreenListener in turn, so repeated clicks move through the three branches.
 */
public final class PlayerDownloadResizeListener implements View.OnClickListener {

    public final int mode;
    public final PlayerDownloadActivity activity;

    public PlayerDownloadResizeListener(PlayerDownloadActivity playerDownloadActivity, int i) {
        this.mode = i;
        this.activity = playerDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        PlayerDownloadActivity playerDownloadActivity = this.activity;
        // Modes 0 and 1 are fixed, and any other value takes the fit branch with resize mode 0.
        switch (i) {
            case 0:
                playerDownloadActivity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                // Every branch sets the same video scaling mode, so only the frame's resize mode
                // changes what is seen: FILL stretches the video to the view, ZOOM crops it to
                // fill, and FIT keeps it whole inside.
                playerDownloadActivity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(playerDownloadActivity.playerView, "Full Screen");
                // The listener is replaced rather than this mode advanced, so the next click runs
                // whichever listener the activity stored in that field.
                playerDownloadActivity.resizeButton.setOnClickListener(playerDownloadActivity.zoomListener);
                return;
            case 1:
                playerDownloadActivity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                playerDownloadActivity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(playerDownloadActivity.playerView, "Zoom");
                playerDownloadActivity.resizeButton.setOnClickListener(playerDownloadActivity.fitListener);
                return;
            default:
                playerDownloadActivity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                playerDownloadActivity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(playerDownloadActivity.playerView, "Fit");
                playerDownloadActivity.resizeButton.setOnClickListener(playerDownloadActivity.fullScreenListener);
                return;
        }
    }
}
