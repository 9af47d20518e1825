/*
 * Routes a click by its mode to one of four actions on owner: dismissing a dialog, opening the
 * terms page, restarting at the player choice, or going back. owner must match the mode or the
 * cast fails. Mode 26 needs a DialogHolder whose target is a Dialog, and every other mode needs an
 * Activity.
 */
package handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.callbacks.DialogHolder;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.SelectPlayerActivity;
import lantevik.welmetro.activity.WebActivity;

/**
 * Back and close buttons. Mode 26 closes the popup ad of a DialogHolder, 19 opens the terms page,
 * 21 goes to the login choices; any other mode (8, 9, 12, 15, 17, 22) goes back on the screen.
 */
public final class BackClickListener implements View.OnClickListener {

    public final int mode;
    public final Object owner;

    public BackClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 26:
                ((Dialog) ((DialogHolder) owner).target).dismiss();
                break;
            case 19: {
                Activity activity = (Activity) owner;
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("web_url", activity.getString(R.string.g2_terms_url));
                intent.putExtra("page_title", activity.getString(R.string.terms));
                activity.startActivity(intent);
                break;
            }
            case 21: {
                Activity activity = (Activity) owner;
                Intent intent = new Intent(activity, SelectPlayerActivity.class);
                // CLEAR_TOP drops the screens above an existing SelectPlayerActivity, and finish()
                // removes this one as well, so back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "");
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            // Every mode without a case lands here, so a new mode with no case of its own also
            // acts as back.
            default:
                ((Activity) owner).onBackPressed();
                break;
        }
    }
}
