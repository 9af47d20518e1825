/*
 * Validates a change of the adult-content password from three fields and saves it. When the
 * current-password field is visible it must be non-blank, must not end in a space and must equal
 * the stored password; then the new and confirm fields must each be non-blank, not end in a space
 * and match each other. The first failing check puts its error on that field, focuses it and
 * stops; once all pass, the new password is encoded, written under adult_password and the host is
 * dismissed.
 */
package app.welmetro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.google.gson.internal.bind.ScreenCallbacks;

import screen.ScreenHost;

import com.sb.koga.iptvplayer.R;

import prefs.PrefsManager;

import lantevik.welmetro.activity.Setting.SettingActivity;

public final class PasswordChangeListener implements View.OnClickListener {
    public final EditText currentField;
    public final ScreenHost owner;
    public final Context context;
    public final EditText newField;
    public final EditText confirmField;

    /**
     * The SettingActivity is kept only as a Context for reading error strings.
     */
    public PasswordChangeListener(ScreenHost viewAppFragment, EditText currentField, SettingActivity context, EditText newField, EditText confirmField) {
        this.owner = viewAppFragment;
        this.currentField = currentField;
        this.context = context;
        this.newField = newField;
        this.confirmField = confirmField;
    }

    @Override
    public final void onClick(View view) {
        ScreenHost vah = this.owner;
        // The old password is only checked while its field is shown
        if (this.currentField.getVisibility() == 0) {
            // Blank means empty after trimming, so a field of only spaces reports err_cannot_empty
            // rather than the trailing-space error.
            if (this.currentField.getText().toString().trim().isEmpty()) {
                String errorMsg = this.context.getResources().getString(R.string.err_cannot_empty);
                EditText currentField = this.currentField;
                currentField.setError(errorMsg);
                currentField.requestFocus();
                return;
            } else if (this.currentField.getText().toString().endsWith(" ")) {
                String errorMsg = this.context.getResources().getString(R.string.error_pass_end_space);
                EditText currentField = this.currentField;
                currentField.setError(errorMsg);
                currentField.requestFocus();
                return;
            } else if (!((PrefsManager) vah.prefs).getAdultPassword().equals(this.currentField.getText().toString())) {
                String errorMsg = this.context.getString(R.string.error_old_pass_not_match);
                EditText currentField = this.currentField;
                currentField.setError(errorMsg);
                currentField.requestFocus();
                return;
            } else if (this.newField.getText().toString().trim().isEmpty()) {
                String errorMsg = this.context.getResources().getString(R.string.err_cannot_empty);
                EditText newField = this.newField;
                newField.setError(errorMsg);
                newField.requestFocus();
                return;
            } else if (this.newField.getText().toString().endsWith(" ")) {
                String errorMsg = this.context.getResources().getString(R.string.error_pass_end_space);
                EditText newField = this.newField;
                newField.setError(errorMsg);
                newField.requestFocus();
                return;
            } else if (this.confirmField.getText().toString().trim().isEmpty()) {
                String errorMsg = this.context.getResources().getString(R.string.err_cannot_empty);
                EditText confirmField = this.confirmField;
                confirmField.setError(errorMsg);
                confirmField.requestFocus();
                return;
            } else if (this.confirmField.getText().toString().endsWith(" ")) {
                String errorMsg = this.context.getResources().getString(R.string.error_pass_end_space);
                EditText confirmField = this.confirmField;
                confirmField.setError(errorMsg);
                confirmField.requestFocus();
                return;
            } else if (!this.confirmField.getText().toString().equals(this.newField.getText().toString())) {
                String errorMsg = this.context.getResources().getString(R.string.error_pass_not_match);
                EditText confirmField = this.confirmField;
                confirmField.setError(errorMsg);
                confirmField.requestFocus();
                return;
            }
        } else if (this.newField.getText().toString().trim().isEmpty()) {
            String errorMsg = this.context.getResources().getString(R.string.err_cannot_empty);
            EditText newField = this.newField;
            newField.setError(errorMsg);
            newField.requestFocus();
            return;
        } else if (this.newField.getText().toString().endsWith(" ")) {
            String errorMsg = this.context.getResources().getString(R.string.error_pass_end_space);
            EditText newField = this.newField;
            newField.setError(errorMsg);
            newField.requestFocus();
            return;
        } else if (this.confirmField.getText().toString().trim().isEmpty()) {
            String errorMsg = this.context.getResources().getString(R.string.err_cannot_empty);
            EditText confirmField = this.confirmField;
            confirmField.setError(errorMsg);
            confirmField.requestFocus();
            return;
        } else if (this.confirmField.getText().toString().endsWith(" ")) {
            String errorMsg = this.context.getResources().getString(R.string.error_pass_end_space);
            EditText confirmField = this.confirmField;
            confirmField.setError(errorMsg);
            confirmField.requestFocus();
            return;
        } else if (!this.confirmField.getText().toString().equals(this.newField.getText().toString())) {
            String errorMsg = this.context.getResources().getString(R.string.error_pass_not_match);
            EditText confirmField = this.confirmField;
            confirmField.setError(errorMsg);
            confirmField.requestFocus();
            return;
        }
        PrefsManager prefsManager = (PrefsManager) vah.prefs;
        // The untrimmed text is saved, so any leading spaces become part of the password.
        String password = this.newField.getText().toString();
        ((SharedPreferences.Editor) prefsManager.third).putString("adult_password", ((ScreenCallbacks) prefsManager.first).encode(password));
        ((SharedPreferences.Editor) prefsManager.third).apply();
        // The host closes only after a successful save; every failed check returns earlier and
        // leaves it open.
        vah.dismiss();
    }
}
