/*
 * Handles clicks on the add-single-URL screen. The mode is fixed when the listener is built and
 * picks the action. Mode 0 checks the name and URL fields and, when both are filled, starts a
 * LoadUsersTask with mode 0. Any other mode goes back to SingleStreamActivity and closes this
 * screen.
 */
package app.callbacks;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.AddSingleURLActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;

public final class AddSingleURLClickListener implements View.OnClickListener {

    /**
     * Only 0 is tested. Every other value, including negative ones, takes the navigation branch.
     */
    public final int mode;
    public final AddSingleURLActivity activity;

    public AddSingleURLClickListener(AddSingleURLActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Reset errors.
                activity.nameInput.setError(null);
                activity.urlInput.setError(null);

                // Read the entered values.
                String name = activity.nameInput.getText().toString();
                String url = activity.urlInput.getText().toString();

                // Both fields are checked before returning, so each empty field shows its own
                // error. If both are empty, the URL field is checked last and receives focus.
                boolean cancel = false;
                View focusView = null;

                if (TextUtils.isEmpty(name)) {
                    activity.nameInput.setError(activity.getString(R.string.err_cannot_empty));
                    focusView = activity.nameInput;
                    cancel = true;
                }

                if (TextUtils.isEmpty(url)) {
                    activity.urlInput.setError(activity.getString(R.string.err_cannot_empty));
                    focusView = activity.urlInput;
                    cancel = true;
                }
                if (cancel) {
                    // focusView is non-null here, because cancel is only set together with it.
                    focusView.requestFocus();
                    return;
                }

                // Only reached when neither field is empty.
                new LoadUsersTask(activity, 0).execute();
                break;
            default:
                int defaultMode = AddSingleURLActivity.DEFAULT_ID;
                Intent intent = new Intent(activity, SingleStreamActivity.class);
                // CLEAR_TOP reuses an existing SingleStreamActivity in the task and clears the
                // activities above it instead of stacking a new copy. finish() then removes this
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
        }
    }
}
