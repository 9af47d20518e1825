/*
 * Mirrors two background jobs on the home screen's widgets. The login refresh calls onStart and
 * then onLoginEnd, which show and then hide the loading dialog. The movie download calls
 * onTaskStart and then either onTaskFinish or onTaskCancelled, which show and then hide pbMovie.
 * Both paths write through the activity's userSession, so the activity must be fully set up before
 * any callback arrives.
 */
package listeners;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.TaskCallback;

import com.sb.koga.iptvplayer.R;

import interfaces.ResultCallback;

import lantevik.welmetro.activity.UI.OneUIActivity;

import utils.AppUtils;

/**
 * Home screen callbacks. Mode 0 takes the answer of the login refresh: the account details are
 * stored again and the expiry shown. Mode 1 follows the movie download, which stores its date when
 * done.
 */
public final class TrailerExtractor implements ResultCallback, TaskCallback {

    public final OneUIActivity activity;
    public final int mode;

    public TrailerExtractor(OneUIActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onStart() {
        activity.loadingDialog.show();
    }

    @Override
    public void onLoginEnd(String success, String username, String password, String url, int port, String apiUrl,
                           String outputFormat, String timezone, String authStatus, String authMessage,
                           String expiryDate, String allowedFormats, boolean isActive, String maxConnections,
                           int isTrial, String portList, String portHttps, String activePort, String httpsUrl,
                           String dnsUrl, int deviceLimit, String deviceId, String dns) {
        // The dialog is dismissed before the check, so it closes whether or not the refresh
        // succeeded.
        activity.loadingDialog.dismiss();
        // A failed refresh keeps the stored session as it is.
        if (success.equals("1")) {
            activity.userSession.setLoginDetails(username, password, url, port, apiUrl, outputFormat, timezone,
                    authStatus, authMessage, expiryDate, isActive, maxConnections, isTrial, portList, portHttps,
                    activePort, httpsUrl, dnsUrl, deviceLimit, deviceId, dns);
            ((TextView) activity.findViewById(R.id.tv_exp_date)).setText(
                    activity.getString(R.string.expiration) + " " + AppUtils.formatDate(expiryDate));
        }
    }

    @Override
    public void onTaskStart() {
        activity.pbMovie.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskFinish(String result) {
        // Hidden first, so the bar goes away on success and failure alike.
        activity.pbMovie.setVisibility(View.GONE);
        if (result.equals("1")) {
            // Stored as unix seconds, the form AppUtils.formatDate shows.
            activity.userSession.editor.putString("date_movies", String.valueOf(System.currentTimeMillis() / 1000)).apply();
            // Runs after the date is written; apply updates the in-memory preferences at once, so
            // any read made from here on sees the new value.
            activity.updateAutoRenew(false, "date_movies", true);
        } else {
            // Any result other than "1", such as "0", leaves the stored date untouched and only
            // shows the toast.
            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskCancelled(String result) {
        // A cancelled download hides the bar but writes no date and shows no message.
        activity.pbMovie.setVisibility(View.GONE);
    }
}
