/*
 * Removes one of the four players of MultipleScreenActivity on a long press. The mode picks the
 * slot: 0 is player two, 1 player three, 2 player four, and any other value player one. Removing a
 * player stops and releases it, hides its views and shows the placeholder, resets and hides its
 * volume icon, and shows a toast.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.MultipleScreenActivity;

public final class MultipleScreenLongClickListener implements View.OnLongClickListener {
    public final MultipleScreenActivity activity;
    /**
     * The slot order starts at player two, so the default branch handles player one;
     * MultipleScreenPlayerListener numbers its modes from player one instead.
     */
    public final int mode;

    public MultipleScreenLongClickListener(MultipleScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Returns true even when the slot is empty, so the long press is always reported as consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (mode) {
            case 0:
                // Handle player_tow longClick
                if (activity.playerTwo != null) {
                    // The player is stopped before it is released; after release it cannot be used
                    // again.
                    activity.playerTwo.stop();
                    activity.playerTwo.release();
                    activity.playerTwoView.setVisibility(View.GONE);
                    activity.playerTwoPlaceholder.setVisibility(View.VISIBLE);
                    // vw_player_tow becomes INVISIBLE and keeps its layout space, while player_tow
                    // becomes GONE and takes none.
                    activity.findViewById(R.id.vw_player_tow).setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.player_tow).setVisibility(View.GONE);

                    // Hide the volume icon when the view is removed
                    activity.volumeIconTwo.setImageResource(R.drawable.ic_volume_off);
                    activity.volumeIconTwo.setVisibility(View.GONE);

                    // The toast text is a literal string, not a string resource, and stays on
                    // screen for LENGTH_LONG.
                    Toast.makeText(activity, "Removed", Toast.LENGTH_LONG).show();
                }
                return true;

            // Same steps as mode 0, applied to player three and its views.
            case 1:
                // Handle player_three longClick
                if (activity.playerThree != null) {
                    activity.playerThree.stop();
                    activity.playerThree.release();
                    activity.playerThreeView.setVisibility(View.GONE);
                    activity.playerThreePlaceholder.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.vw_player_three).setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.player_three).setVisibility(View.GONE);

                    // Hide the volume icon when the view is removed
                    activity.volumeIconThree.setImageResource(R.drawable.ic_volume_off);
                    activity.volumeIconThree.setVisibility(View.GONE);

                    Toast.makeText(activity, "Removed", Toast.LENGTH_LONG).show();
                }
                return true;

            // Same steps as mode 0, applied to player four and its views.
            case 2:
                // Handle player_four longClick
                if (activity.playerFour != null) {
                    activity.playerFour.stop();
                    activity.playerFour.release();
                    activity.playerFourView.setVisibility(View.GONE);
                    activity.playerFourPlaceholder.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.vw_player_four).setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.player_four).setVisibility(View.GONE);

                    // Hide the volume icon when the view is removed
                    activity.volumeIconFour.setImageResource(R.drawable.ic_volume_off);
                    activity.volumeIconFour.setVisibility(View.GONE);

                    Toast.makeText(activity, "Removed", Toast.LENGTH_LONG).show();
                }
                return true;

            // Reached for mode 3 and any other value; applies the same steps to player one.
            default:
                // Handle player_one longClick
                if (activity.playerOne != null) {
                    activity.playerOne.stop();
                    activity.playerOne.release();
                    activity.playerOneView.setVisibility(View.GONE);
                    activity.playerOnePlaceholder.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.vw_player_one).setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.player_one).setVisibility(View.GONE);

                    // Hide the volume icon when the view is removed
                    activity.volumeIconOne.setImageResource(R.drawable.ic_volume_off);
                    activity.volumeIconOne.setVisibility(View.GONE);

                    Toast.makeText(activity, "Removed", Toast.LENGTH_LONG).show();
                }
                return true;
        }
    }
}
