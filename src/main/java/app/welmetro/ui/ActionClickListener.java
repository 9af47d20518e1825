/*
 * Click handler that dismisses a ScreenHost; mode 1 and every other mode reach the same dismiss
 * call, so the mode passed to the constructor never changes the outcome.
 */
package app.welmetro.ui;

import android.view.View;

import screen.ScreenHost;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final ScreenHost fragment;

    public ActionClickListener(ScreenHost component1, int n) {
        this.mode = n;
        this.fragment = component1;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ScreenHost screenHost = this.fragment;
        switch (n) {
            case 1: {
                screenHost.dismiss();
                return;
            }
        }
        screenHost.dismiss();
    }
}
