/*
 * A Runnable that holds only the screen and a mode. run picks one string resource and shows it as
 * a short Toast on AddPlaylistActivity, so run belongs on the main thread.
 */
package callbacks;

import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.AddPlaylistActivity;

/**
 * Tells the user how a playlist file pick went: mode 0 the file was taken, 1 it is no m3u file, any
 * other it could not be read.
 */
public final class ResultRunnable implements Runnable {

    public final AddPlaylistActivity activity;
    public final int mode;

    public ResultRunnable(AddPlaylistActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        int message;
        switch (mode) {
            case 0:
                message = R.string.g2_file_selected;
                break;
            case 1:
                message = R.string.g2_file_not_m3u;
                break;
            default:
                message = R.string.g2_file_error;
                break;
        }
        // Every mode ends in exactly one short toast; unknown modes get the read-error message.
        Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
    }
}
