/*
 * show inflates dialog_report into a fresh Dialog, puts the given title in its header and wires
 * send, close and cancel to listeners that receive this object; close dismisses the dialog. The
 * send listener gets the message field and the title, and dataManager and prefsManager stay on
 * this object for it to use.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;

import app.ui.settings.SettingInputClickListener;
import app.welmetro.ui.ControllerClickListener;
import app.welmetro.ui.StreamDataManager;

import com.sb.koga.iptvplayer.R;

import prefs.PrefsManager;

/**
 * The report dialog: the user describes a problem with what the title names (a movie, a series,
 * the app) and send posts it to the panel as "post_report" with the stored login.
 */
public final class ProgressDialog {

    public final Activity activity;
    public final StreamDataManager dataManager;
    public final PrefsManager prefsManager;
    public Dialog dialog;

    public ProgressDialog(Activity activity) {
        this.activity = activity;
        // Both helpers are built once here and shared by every dialog that show opens.
        dataManager = new StreamDataManager(activity, 3);
        prefsManager = new PrefsManager(activity);
    }

    public void show(String title) {
        // Every call creates a new Dialog and overwrites the field, so close only reaches the most
        // recent one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);
        ((TextView) dialog.findViewById(R.id.tv_report_title)).setText(title);
        EditText message = dialog.findViewById(R.id.et_report);
        // Send uses SettingInputClickListener mode 1 with the message field and title; close and
        // cancel both go to ControllerClickListener, as modes 0 and 1.
        dialog.findViewById(R.id.tv_report_send).setOnClickListener(new SettingInputClickListener(this, message, title, 1));
        dialog.findViewById(R.id.iv_close).setOnClickListener(new ControllerClickListener(this, 0));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new ControllerClickListener(this, 1));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The window is styled and sized after show, when it exists; MATCH_PARENT width with
        // WRAP_CONTENT height spans the screen and fits the content.
        ThemeUtils.applyDialogWindowStyle(dialog.getWindow());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void close() {
        // The null check covers close before any show, and isShowing stops a second close from
        // dismissing again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
