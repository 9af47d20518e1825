/*
 * Click handler that dismisses a PrefsManager; mode 1 and every other mode reach the same dismiss
 * call, so the mode does not change the result.
 */
package app.welmetro.ui;

import android.view.View;

import prefs.PrefsManager;

public final class PresenterClickListener implements View.OnClickListener {
    public final int mode;
    public final PrefsManager presenter;

    public PresenterClickListener(PrefsManager coreApiManager, int n) {
        this.mode = n;
        this.presenter = coreApiManager;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        PrefsManager coreApiManager = this.presenter;
        switch (n) {
            case 1: {
                coreApiManager.dismiss();
                return;
            }
        }
        coreApiManager.dismiss();
    }
}
