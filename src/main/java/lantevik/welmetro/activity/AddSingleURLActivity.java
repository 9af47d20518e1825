/*
 * Screen for adding a single stream entry by name and URL. onCreate applies the theme, creates a
 * PrefsManager, a DatabaseHelper and a non-cancelable loading dialog, then gives the add button an
 * AddSingleURLClickListener with index 0 and the list row one with index 1. Each listener receives
 * this activity, whose input fields and helpers are public. onDestroy cancels the dialog if it is
 * showing and closes the database helper. A back press opens an exit confirmation dialog instead
 * of leaving.
 */
package lantevik.welmetro.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import app.callbacks.AddSingleURLClickListener;
import app.callbacks.ClickHandler;

import config.AppConfig;

import ui.ViewUtils;

import java.util.Objects;

import database.DatabaseHelper;

import prefs.PrefsManager;

import dialog.LoadingDialog;

import utils.AppUtils;

public class AddSingleURLActivity extends AppCompatActivity {

    public static final int DEFAULT_ID;
    public LoadingDialog progressDialog;
    public EditText nameInput, urlInput;
    public PrefsManager playlistDb;
    /**
     * This screen owns the helper: it is created in onCreate and closed in onDestroy.
     */
    public DatabaseHelper resourceHandle;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_add_single_url;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null flag counts as false, so only an exact true forces landscape.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);
        ThemeUtils.hideKeyboard(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        playlistDb = new PrefsManager(this);
        resourceHandle = new DatabaseHelper(AddSingleURLActivity.this);

        progressDialog = new LoadingDialog(this);
        // Back and outside touches cannot dismiss the loading dialog; only code closes it.
        progressDialog.setCancelable(false);

        nameInput = findViewById(R.id.et_any_name);
        urlInput = findViewById(R.id.et_url);

        View btnLogin = findViewById(R.id.tv_add_video_btn);
        btnLogin.setOnClickListener(new AddSingleURLClickListener(this, 0));

        View listButton = findViewById(R.id.rl_list_single);
        listButton.setOnClickListener(new AddSingleURLClickListener(this, 1));
        // With touch-mode focus turned off, a tap on the row fires its click at once instead of
        // first taking focus.
        listButton.setFocusableInTouchMode(false);

        View bg = findViewById(R.id.theme_bg);
        bg.setBackgroundResource(AppUtils.getThemeBackground(this));
    }

    @Override
    public final void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // Closing inside try means a failure here is only logged, and super.onDestroy() still
        // runs.
        try {
            resourceHandle.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // No call to super, so back never finishes the screen directly; the dialog's exit button
        // is the way out.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_exit);
        // close and cancel buttons first, then the exit confirmation
        ViewUtils.bindView(dialog, 1, ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel), R.id.tv_do_exit)
                .setOnClickListener(new ClickHandler(dialog, 15, this));
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        Window window = dialog.getWindow();
        ThemeUtils.applyDialogWindowStyle(window);
        // Full width and content height (MATCH_PARENT, WRAP_CONTENT), applied after show() so the
        // shown window uses it.
        window.setLayout(-1, -2);

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at key-down is consumed and routed to the same dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
