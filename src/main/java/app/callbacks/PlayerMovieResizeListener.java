/*
 * Switches the video's resize mode in PlayerMovieActivity. Each mode sets the player view's resize
 * mode, shows a short label over the player, and then replaces the resize button's click listener
 * with one of the activity's stored listeners. What the next click does depends on which of those
 * listeners is installed.
 */
package app.callbacks;

import android.view.View;

import androidx.media3.common.C;
import androidx.media3.ui.AspectRatioFrameLayout;

import utils.AppUtils;
import lantevik.welmetro.activity.PlayerMovieActivity;

public final class PlayerMovieResizeListener implements View.OnClickListener {

    public final int mode;
    public final PlayerMovieActivity activity;

    public PlayerMovieResizeListener(PlayerMovieActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                // The scaling mode is the same in every branch. The visible difference comes from
                // the view: FILL stretches to the view's size, ignoring the aspect ratio.
                activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(activity.playerView,"Full Screen");
                // Installing another listener means the button's next action depends on which
                // branch ran last.
                activity.resizeButton.setOnClickListener(activity.controlsClickListener);
                break;
            case 1:
                // ZOOM keeps the aspect ratio and crops to fill the view.
                activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(activity.playerView,"Zoom");
                activity.resizeButton.setOnClickListener(activity.extraClickListener);
                break;
            default:
                // FIT keeps the whole picture inside the view, leaving bars where the ratios
                // differ.
                activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                AppUtils.showLabel(activity.playerView,"Fit");
                // This branch installs resizeClickListener, so that stored listener decides the
                // following click.
                activity.resizeButton.setOnClickListener(activity.resizeClickListener);
        }

    }
}
