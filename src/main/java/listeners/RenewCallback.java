/*
 * A TaskCallback that only updates the home screen: the progress bar on start, then the bar off
 * plus a date or an error on finish. Its numbering differs from DelayedStarter, where live TV is
 * 0.
 */
package listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import callbacks.TaskCallback;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.UI.OneUIActivity;

/**
 * Follows a download of the home screen's data: mode 1 live TV, any other series. While it runs the
 * kind's progress bar shows; a finished download stores its date, which marks the data as there.
 */
public final class RenewCallback implements TaskCallback {

    public final OneUIActivity activity;
    public final int mode;

    public RenewCallback(OneUIActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private ProgressBar progressBar() {
        return mode == 1 ? activity.pbLiveTv : activity.pbSerials;
    }

    @Override
    public void onTaskStart() {
        progressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskFinish(String result) {
        progressBar().setVisibility(View.GONE);
        // Only the exact result "1" counts as success; any other result shows the server error
        // toast and stores no date.
        if (result.equals("1")) {
            String tag = mode == 1 ? "date_tv" : "date_series";
            // Stored as unix seconds, the form AppUtils.formatDate shows.
            activity.userSession.editor.putString(tag, String.valueOf(System.currentTimeMillis() / 1000)).apply();
            activity.updateAutoRenew(false, tag, true);
        } else {
            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskCancelled(String result) {
        // A cancel only hides the bar, with no toast and no new date.
        progressBar().setVisibility(View.GONE);
    }
}
