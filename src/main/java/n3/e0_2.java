package n3;

import androidx.media3.ui.PlayerView;

/**
 * Controller visibility listener that a player screen hands its player view. The screen keeps no
 * view of its own in step with the controls, so a change of their visibility needs no work.
 */
public interface e0_2 extends PlayerView.ControllerVisibilityListener {
    @Override
    default void onVisibilityChanged(int visibility) {
    }
}
