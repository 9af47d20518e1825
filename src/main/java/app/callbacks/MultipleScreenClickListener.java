/*
 * Maps clicks in the multi-screen view to MultipleScreenActivity. Each control gets its own
 * listener, with the mode fixed at construction.
 */
package app.callbacks;

import android.view.View;

import lantevik.welmetro.activity.MultipleScreenActivity;

public final class MultipleScreenClickListener implements View.OnClickListener {
    public final MultipleScreenActivity activity;
    public final int mode;

    public MultipleScreenClickListener(MultipleScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Modes 0 to 3 pass mode plus 101 to showPlayerOptions; for example, mode 2 gives 103. Modes 4
     * to 6 pass mode minus 3 to selectPlayerSlot; for example, mode 5 gives slot 2. Any other mode
     * selects slot 4.
     */
    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.showPlayerOptions(101);
                break;
            case 1:
                activity.showPlayerOptions(102);
                break;
            case 2:
                activity.showPlayerOptions(103);
                break;
            case 3:
                activity.showPlayerOptions(104);
                break;
            case 4:
                activity.selectPlayerSlot(1);
                break;
            case 5:
                activity.selectPlayerSlot(2);
                break;
            case 6:
                activity.selectPlayerSlot(3);
                break;
            default:
                activity.selectPlayerSlot(4);
                break;
        }
    }
}
