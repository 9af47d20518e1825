/*
 * Handles two unrelated save buttons chosen by the action code, casting owner and payload to
 * different types in each case. A nonzero code treats owner as a ProgressDialog and payload as an
 * id, checks the text box and, when the network is up, runs an ApiTask posting a report built from
 * the id, message and stored user name and password. Code 0 treats owner as the general settings
 * activity and payload as a checkbox, saving the text as the agent name and, for logins other than
 * playlist, the checkbox as the autoplay EPG flag.
 */
package app.ui.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import app.async.ApiTask;

import config.AppConfig;

import app.dialog.ProgressDialog;

import app.welmetro.ui.StreamDataManager;

import prefs.PrefsManager;

import lantevik.welmetro.activity.Setting.SettingGeneralActivity;

public final class SettingInputClickListener implements View.OnClickListener {
    public final Object owner;
    public final EditText input;
    public final Object payload;
    public final int action;

    public SettingInputClickListener(Object owner, EditText input, Object payload, int action) {
        this.action = action;
        this.owner = owner;
        this.input = input;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        EditText et = this.input;
        Object payload = this.payload;
        Object owner = this.owner;
        int k = this.action;
        // The casts below throw ClassCastException if owner and payload are not the types this
        // code expects.
        if (k != 0) {
            ProgressDialog ld = (ProgressDialog) owner;
            String id = (String) payload;
            // Blank or whitespace-only text puts an error on the field and sends nothing;
            // otherwise the untrimmed text is sent.
            if (et.getText().toString().trim().isEmpty()) {
                et.setError(((Activity) ld.activity).getString(R.string.please_describe_the_problem));
                et.requestFocus();
            } else {
                String msg = et.getText().toString();
                if (((StreamDataManager) ld.dataManager).isNetworkAvailable()) {
                    new ApiTask(new ScreenCallbacks(21, ld), ((StreamDataManager) ld.dataManager).buildReportRequest(
                            "post_report", id, msg,
                            ((PrefsManager) ld.prefsManager).getUserName(),
                            ((PrefsManager) ld.prefsManager).getPassword())).execute();
                } else {
                    // Without a network only a short toast appears, and no request is built.
                    Activity ctx = (Activity) ld.activity;
                    Toast.makeText(ctx, ctx.getString(R.string.err_internet_not_connected),
                            Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        SettingGeneralActivity act = (SettingGeneralActivity) owner;
        CheckBox chk = (CheckBox) payload;
        PrefsManager prefsManager = act.prefs;
        String name = et.getText().toString();
        ((SharedPreferences.Editor) prefsManager.editor).putString("agent_name", name);
        ((SharedPreferences.Editor) prefsManager.editor).apply();
        String type = act.prefs.getLoginType();
        Boolean isCompleted = AppConfig.liveFlag;
        // For playlist logins only the agent name is saved.
        if (!type.equals("playlist")) {
            Boolean EPG = chk.isChecked();
            prefsManager = act.prefs;
            ((SharedPreferences.Editor) prefsManager.editor).putBoolean("is_autoplay_epg", EPG);
            ((SharedPreferences.Editor) prefsManager.editor).apply();
        }
        Toast.makeText(act, "Save Data", Toast.LENGTH_SHORT).show();
    }
}
