/*
 * Handles SignInActivity button clicks. Type 0 validates the sign-in form and starts a LoginTask;
 * any other type switches to UsersListActivity and closes the sign-in screen. Validation fills in
 * the URL from the selected DNS entry when the URL field is hidden, marks empty or invalid fields
 * and checks the URL against AppConfig.blacklist. Credentials are sent only when every check
 * passes and the network is available, and the result goes to a ScreenCallbacks built around the
 * activity.
 */
package app.callbacks;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.async.LoginTask;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.welmetro.ui.StreamDataManager;

import item.ChannelEntry;

import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.UsersListActivity;

public final class SignInClickListener implements View.OnClickListener {

    public final int type;
    public final SignInActivity activity;

    public SignInClickListener(SignInActivity signInActivity, int type) {
        this.type = type;
        this.activity = signInActivity;
    }

    @Override
    public final void onClick(View v) {
        SignInActivity activity = this.activity;
        switch (this.type) {
            default:
                // CLEAR_TOP with an empty from extra; finish() then removes the sign-in screen so
                // back does not return to it.
                Intent intent = new Intent(activity, UsersListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "");
                activity.startActivity(intent);
                activity.finish();
                break;
            case 0:
                // Errors from an earlier attempt are cleared first, so only this attempt's
                // problems are shown.
                activity.userNameInput.setError(null);
                activity.passwordInput.setError(null);
                activity.anyNameInput.setError(null);

                // With the URL field hidden, the URL comes from the DNS entry at
                // dnsAdapter.selectedPosition, or from a fixed default when that entry's
                // channelUrl is empty.
                if (activity.urlLayout.getVisibility() == View.GONE) {
                    if (((ChannelEntry) activity.dnsAdapter.items.get(activity.dnsAdapter.selectedPosition)).channelUrl.isEmpty()) {
                        activity.urlInput.setText("https://provider.example");
                    } else {
                        activity.urlInput.setText(((ChannelEntry) activity.dnsAdapter.items.get(activity.dnsAdapter.selectedPosition)).channelUrl);
                    }
                }

                String anyName = activity.anyNameInput.getText().toString();
                String userName = activity.userNameInput.getText().toString();
                String password = activity.passwordInput.getText().toString();
                String url = activity.urlInput.getText().toString();

                // Each failing check overwrites focusView, so focus ends on the last failing
                // field, in the order password, username, URL.
                View focusView = null;
                boolean cancel = false;

                if (!TextUtils.isEmpty(password) && !(password.length() > 0)) {
                    activity.passwordInput.setError(activity.getString(R.string.err_password_sort));
                    focusView = activity.passwordInput;
                    cancel = true;
                }
                // A password ending in a space, such as "abc ", is rejected.
                if (activity.passwordInput.getText().toString().endsWith(" ")) {
                    activity.passwordInput.setError(activity.getString(R.string.err_pass_end_space));
                    focusView = activity.passwordInput;
                    cancel = true;
                }
                // An empty username is an error. With a username but no display name, the username
                // is copied into anyNameInput.
                if (TextUtils.isEmpty(userName)) {
                    activity.userNameInput.setError(activity.getString(R.string.err_cannot_empty));
                    focusView = activity.userNameInput;
                    cancel = true;
                } else if (TextUtils.isEmpty(anyName)) {
                    activity.anyNameInput.setText(activity.userNameInput.getText().toString());
                }
                if (TextUtils.isEmpty(url)) {
                    activity.urlInput.setError(activity.getString(R.string.err_cannot_empty));
                    focusView = activity.urlInput;
                    cancel = true;
                }

                boolean isBlacklisted = false;
                // Substring match: the typed URL is blocked if it contains any blacklist entry's
                // channelUrl, and the loop stops at the first hit.
                if (!AppConfig.blacklist.isEmpty()) {
                    for (int index = 0; index < AppConfig.blacklist.size(); index++) {
                        if (activity.urlInput.getText().toString().contains(((ChannelEntry) AppConfig.blacklist.get(index)).channelUrl)) {
                            isBlacklisted = true;
                            break;
                        }
                    }
                }
                // A blacklisted URL cancels the attempt without setting focusView, so only the
                // toast explains why.
                if (isBlacklisted) {
                    Toast.makeText(activity, "Blacklist", Toast.LENGTH_SHORT).show();
                    cancel = true;
                }

                if (cancel) {
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                } else {
                    // Nothing is sent while offline; the user just sees a toast and can retry.
                    if (activity.apiClient.isNetworkAvailable()) {
                        ScreenCallbacks callback = new ScreenCallbacks(19, activity);
                        String url1 = activity.urlInput.getText().toString();
                        String uname = activity.userNameInput.getText().toString();
                        String pass = activity.passwordInput.getText().toString();
                        // The URL is passed on its own, while username and password go into a
                        // request built by StreamDataManager.buildCredentialsRequest.
                        new LoginTask(callback, url1, StreamDataManager.buildCredentialsRequest(uname, pass)).execute(new String[0]);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
