/*
 * Collects the data for a server login and lets the user pick a saved DNS entry. The launching
 * intent sets the mode: a "from" extra equal to "stream" turns off Xtream mode, which in turn
 * picks the preference flag and the database table that feed the DNS list. onCreate wires the
 * input fields, the password icon and two SignInClickListener buttons. It then fills a horizontal
 * list whose first entry is always "External" and preselects that entry. Back shows the exit
 * dialog, and onDestroy cancels the loading dialog if it is still visible.
 */
package lantevik.welmetro.activity;

import channel.ChannelAdapter;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import app.welmetro.ui.StreamDataManager;

import callback.BackCallback;

import ui.ViewUtils;

import item.ChannelEntry;

import java.util.ArrayList;
import java.util.Objects;

import prefs.PrefsManager;

import dialog.LoadingDialog;

import config.AppConfig;

import utils.AppUtils;

import app.callbacks.ClickHandler;
import app.callbacks.SignInClickListener;

import database.DatabaseHelper;

public class SignInActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;

    public PrefsManager prefs;
    public StreamDataManager apiClient;
    public EditText anyNameInput, userNameInput, passwordInput, urlInput;
    /**
     * passwordVisible starts false, so the visibility icon begins in its off state; isXtreamLogin
     * stays true unless the intent says otherwise.
     */
    public Boolean passwordVisible = false, isXtreamLogin = true;
    public LinearLayout urlLayout;
    public DatabaseHelper database;
    public ChannelAdapter dnsAdapter;
    public LoadingDialog loadingDialog;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_sign_in;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Boolean.TRUE.equals(AppConfig.liveFlag)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);
        ThemeUtils.hideKeyboard(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        String from = getIntent().getStringExtra("from");
        // The null check comes first, so a missing extra keeps Xtream mode, as does any value
        // other than "stream".
        if(from != null && from.equals("stream")){
            isXtreamLogin = false;
        }

        apiClient = new StreamDataManager(this, 3);
        prefs = new PrefsManager(this);
        database = new DatabaseHelper(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        urlLayout = findViewById(R.id.ll_url);
        anyNameInput = findViewById(R.id.et_any_name);
        userNameInput = findViewById(R.id.et_user_name);
        passwordInput = findViewById(R.id.et_login_password);
        urlInput = findViewById(R.id.et_url);
        ImageView visibilityImg = findViewById(R.id.iv_visibility);

        visibilityImg.setImageResource(Boolean.TRUE.equals(passwordVisible) ? R.drawable.ic_login_visibility : R.drawable.ic_login_visibility_off);
        visibilityImg.setOnClickListener(new ClickHandler(this,3,visibilityImg));

        findViewById(R.id.tv_add_user_btn).setOnClickListener(new SignInClickListener(this,0));
        findViewById(R.id.rl_list_users).setOnClickListener(new SignInClickListener(this,1));

        RecyclerView rvList = findViewById(R.id.rv_dns);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvList.setNestedScrollingEnabled(false);

        // "External" comes first, followed by the saved DNS entries for the current login type
        ArrayList<ChannelEntry> dnsList = new ArrayList<>();
        dnsList.add(new ChannelEntry("External",""));
        // Saved entries are read only when the matching flag is true, and an unset flag defaults
        // to false. They come from tbl_dns_xui in Xtream mode or tbl_dns_stream otherwise. For
        // example, in stream mode with is_stream_dns set and two saved rows, the list holds three
        // entries, with External at index 0.
        try {
            if(Boolean.TRUE.equals(isXtreamLogin)){
                if(Boolean.TRUE.equals(((SharedPreferences) prefs.sharedPreferences).getBoolean("is_xui_dns", false))){
                    ArrayList<ChannelEntry> savedList = new ArrayList<>(database.getDnsList("tbl_dns_xui"));
                    if(!savedList.isEmpty()) {
                        dnsList.addAll(savedList);
                    }
                }
            }else{
                if(Boolean.TRUE.equals(((SharedPreferences) prefs.sharedPreferences).getBoolean("is_stream_dns", false))){
                    ArrayList<ChannelEntry> savedList = new ArrayList<>(database.getDnsList("tbl_dns_stream"));
                    if(!savedList.isEmpty()) {
                        dnsList.addAll(savedList);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading preferences or the database is rethrown unchecked, which
            // ends onCreate with a crash rather than showing a list holding only External.
            throw new RuntimeException(e);
        }

        dnsAdapter = new ChannelAdapter(dnsList,new BackCallback(18,this));
        rvList.setAdapter(dnsAdapter);
        // Position 0 is always the External entry, so it starts selected; notifyDataSetChanged
        // redraws the rows so the selection shows.
        dnsAdapter.selectedPosition = 0;
        dnsAdapter.notifyDataSetChanged();
    }

    /**
     * This is the same exit dialog as on the player selection screen, and back never reaches the
     * superclass, so the activity is not finished here.
     */
    @Override
    public final void onBackPressed() {
        final Dialog dialog = new Dialog(this); dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_app_exit);

        ViewUtils.bindView(dialog,1, ViewUtils.bindView(dialog, 0, dialog.findViewById(R.id.iv_close), R.id.tv_cancel), R.id.tv_do_exit)
                .setOnClickListener(new ClickHandler(dialog, 15, this));

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ThemeUtils.applyDialogWindowStyle(dialog.getWindow());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the player selection screen, only Back is intercepted here; Home and every other
        // key go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        // The loading dialog is cancelled before super.onDestroy so it does not outlive the
        // activity. The null and isShowing checks make this do nothing when no dialog is shown.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
