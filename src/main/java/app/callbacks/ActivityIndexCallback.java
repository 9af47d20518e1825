package app.callbacks;

import androidx.nemosofts.AppCompatActivity;

/**
 * Only stores the activity and mode; declares no methods of its own.
 */
public final class ActivityIndexCallback implements n3.e0_2 {

    public final int mode;
    public final AppCompatActivity activity;

    public ActivityIndexCallback(AppCompatActivity appCompatActivity, int i) {
        this.mode = i;
        this.activity = appCompatActivity;
    }

}
