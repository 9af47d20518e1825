package app.callbacks;

import androidx.media3.ui.PlayerView;
import androidx.nemosofts.AppCompatActivity;

/**
 * Only stores the activity and mode; the player's controls showing or hiding needs no work.
 */
public final class ActivityIndexCallback implements PlayerView.ControllerVisibilityListener {

    public final int mode;
    public final AppCompatActivity activity;

    public ActivityIndexCallback(AppCompatActivity appCompatActivity, int i) {
        this.mode = i;
        this.activity = appCompatActivity;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
    }

}
