/*
 * Moves from UsersListActivity to SelectPlayerActivity on a click; both modes take the same path.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import lantevik.welmetro.activity.SelectPlayerActivity;
import lantevik.welmetro.activity.UsersListActivity;

public final class UsersListClickListener implements View.OnClickListener {
    public final UsersListActivity activity;
    public final int mode;

    public UsersListClickListener(UsersListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                nextScreenClick();
                break;
            default:
                nextScreenClick();
                break;
        }
    }

    private void nextScreenClick() {
        // CLEAR_TOP is set and the users list finishes after the start call, so the users list is
        // not left behind the new screen.
        Intent intent = new Intent(activity, SelectPlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The from extra is always an empty string from this listener.
        intent.putExtra("from", "");
        activity.startActivity(intent);
        activity.finish();
    }
}
