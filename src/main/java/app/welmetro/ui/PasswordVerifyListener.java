/*
 * Checks a typed password against the stored adult password: a blank field or a mismatch puts an
 * error on the field and focuses it, while a match runs the ActionListener held by the
 * PrefsManager and then dismisses it.
 */
package app.welmetro.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sb.koga.iptvplayer.R;

import prefs.PrefsManager;

public final class PasswordVerifyListener implements View.OnClickListener {
    public final PrefsManager presenter;
    public final EditText passwordField;
    public final Context context;

    public PasswordVerifyListener(PrefsManager coreApiManager, EditText editText, Context context, int n) {
        this.presenter = coreApiManager;
        this.passwordField = editText;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        PrefsManager coreApiManager = this.presenter;
        if (this.passwordField.getText().toString().trim().isEmpty()) {
            this.passwordField.setError(this.context.getString(R.string.err_cannot_empty));
            this.passwordField.requestFocus();
            return;
        } else if (((PrefsManager) coreApiManager.first).getAdultPassword().equals(this.passwordField.getText().toString())) {
            ((ActionListener) coreApiManager.third).onComplete();
            coreApiManager.dismiss();
            return;
        } else {
            this.passwordField.setError(this.context.getString(R.string.err_password));
            this.passwordField.requestFocus();
            return;
        }
    }
}
