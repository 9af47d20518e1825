/*
 * Every setter writes through the one editor made in the constructor and ends with apply, which
 * updates the in-memory values at once and writes to disk later, so a get right after a set sees
 * the new value. Credentials pass through encode on the way in and decode on the way out, both
 * handled by the ScreenCallbacks kept in first; other keys are stored as given. The lock form has
 * no preferences or editor of its own and reaches the settings only through the PrefsManager in
 * first.
 */
package prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.internal.bind.ScreenCallbacks;
import com.sb.koga.iptvplayer.R;

import java.util.Objects;

import app.welmetro.ui.PasswordVerifyListener;
import app.welmetro.ui.PresenterClickListener;
import app.welmetro.ui.ActionListener;

/**
 * The app's settings, kept in the "setting_welmetro" preferences: the login and its server, the
 * stream format, the list limits, EPG, parental and panel values. User name, password, display name
 * and parental password are stored encoded. Built with an activity, a position and a callback, it
 * is instead the parental lock: a dialog that asks for the parental password and tells the
 * callback once it is right.
 */
public final class PrefsManager {

    /** Settings: the encoder of the stored credentials (a ScreenCallbacks). Parental lock: the settings. */
    public final Object first;
    /** Settings: the editor. Parental lock: the ActionListener told once the password is right. */
    public final Object third;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;
    /** Parental lock only. */
    public final Dialog dialog;

    public PrefsManager(Context context) {
        sharedPreferences = context.getSharedPreferences("setting_welmetro", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Built from the same context; encode and decode both cast first to this type, so only
        // instances made by this constructor may call them.
        first = new ScreenCallbacks(context);
        third = editor;
        dialog = null;
    }

    /**
     * Shows the parental lock for the locked category at position; the callback loads it once the
     * password is right.
     */
    public PrefsManager(Activity activity, int position, ActionListener callback) {
        // Null here: settings reads and writes on this form must go through first, a full settings
        // PrefsManager built from the same activity.
        sharedPreferences = null;
        editor = null;
        first = new PrefsManager(activity);
        third = callback;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_parental_lock);
        EditText passwordField = dialog.findViewById(R.id.et_lock_password);
        dialog.findViewById(R.id.tv_lock_ok).setOnClickListener(new PasswordVerifyListener(this, passwordField, activity, position));
        // Close and cancel share PresenterClickListener, told apart by 0 and 1.
        dialog.findViewById(R.id.iv_lock_close).setOnClickListener(new PresenterClickListener(this, 0));
        dialog.findViewById(R.id.tv_lock_cancel).setOnClickListener(new PresenterClickListener(this, 1));
        // A transparent window background, so only the layout's own background is drawn.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The size is set after show(), the same order ScreenHost.show keeps.
        dialog.getWindow().setLayout(-1, -2);
    }

    /**
     * Meant for the lock form, the only one with a dialog; the isShowing check makes a repeat call
     * do nothing.
     */
    public final void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A stored string, or "" when there is none. */
    public final String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    /** A panel switch, such as which login options to offer; off when never stored. */
    public final Boolean getPref(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /** "one_ui" or "stream" after a server login, "playlist", "single_stream", or "none". */
    public final String getLoginType() {
        // Defaults to "none", the same value clearUser writes, so a fresh install and a logged-out
        // user read alike.
        return sharedPreferences.getString("login_type", "none");
    }

    public final void setLoginType(String type) {
        editor.putString("login_type", type);
        editor.apply();
    }

    /** The name the profile shows for the login. */
    public final void setAnyName(String name) {
        // Encoded before storing, like the credentials.
        editor.putString("any_name", encode(name));
        editor.apply();
    }

    /**
     * Stores a server login as the server reports it and marks the user logged in. The profile
     * reads username, status, exp_date, max_connections and active_cons from here.
     */
    public final void setLoginDetails(String username, String password, String url, int port, String apiUrl,
                                      String outputFormat, String timezone, String authStatus, String authMessage,
                                      String expiryDate, boolean isActive, String maxConnections, int isTrial,
                                      String portList, String portHttps, String activeCons, String httpsUrl,
                                      String dnsUrl, int deviceLimit, String deviceId, String dns) {
        // Only username and password are encoded; the server details are stored as the server sent
        // them.
        editor.putString("username", encode(username));
        editor.putString("password", encode(password));
        editor.putString("server_url", url);
        editor.putInt("port", port);
        editor.putString("api_url", apiUrl);
        editor.putString("output_format", outputFormat);
        editor.putString("timezone", timezone);
        editor.putString("status", authStatus);
        editor.putString("message", authMessage);
        editor.putString("exp_date", expiryDate);
        editor.putBoolean("auth", isActive);
        editor.putString("max_connections", maxConnections);
        editor.putInt("is_trial", isTrial);
        editor.putString("port_list", portList);
        editor.putString("https_port", portHttps);
        editor.putString("active_cons", activeCons);
        editor.putString("https_url", httpsUrl);
        editor.putString("dns_url", dnsUrl);
        editor.putInt("device_limit", deviceLimit);
        editor.putString("device_id", deviceId);
        editor.putString("dns", dns);
        // Goes out in the same apply as the details, so the flag and the login are saved together.
        editor.putBoolean("is_logged", true);
        editor.apply();
    }

    /**
     * Logs out: the login and the dates of its downloaded lists are forgotten, and the next start
     * asks for a login again.
     */
    public final void clearUser() {
        // Only the listed keys are removed: port, timezone, max_connections and the other server
        // details stay until the next setLoginDetails replaces them, and settings such as
        // live_format are kept.
        editor.remove("username");
        editor.remove("password");
        editor.remove("server_url");
        editor.remove("api_url");
        editor.remove("any_name");
        editor.remove("exp_date");
        editor.remove("status");
        editor.remove("date_tv");
        editor.remove("date_movies");
        editor.remove("date_series");
        editor.putBoolean("is_logged", false);
        // Autologin is turned off and the login type set to "none", so the start screen cannot
        // resume a login that no longer exists.
        editor.putBoolean("autologin", false);
        editor.putString("login_type", "none");
        editor.apply();
    }

    public final boolean isLoggedIn() {
        // False when the key was never written, as on a fresh install.
        return sharedPreferences.getBoolean("is_logged", false);
    }

    public final String getUserName() {
        return decode(sharedPreferences.getString("username", ""));
    }

    public final String getPassword() {
        return decode(sharedPreferences.getString("password", ""));
    }

    /** The server's base URL, ending with "/". */
    public final String getServerURL() {
        // Stored as setLoginDetails was given it, not encoded.
        return sharedPreferences.getString("server_url", "");
    }

    /** The server's API address (player_api.php). */
    public final String getPanelUrl() {
        return sharedPreferences.getString("api_url", "");
    }

    /** The user agent set in the general settings; "" means the player's own. */
    public final String getUserAgent() {
        return sharedPreferences.getString("agent_name", "");
    }

    /** The live stream format: 1 plays ".ts", 0 (default) and 2 play ".m3u8". */
    public final void setLiveFormat(int format) {
        // Stored as given, with no range check.
        editor.putInt("live_format", format);
        editor.apply();
    }

    /** Whether the next episode starts by itself (the "is_autoplay_epg" setting). */
    public final void setSwitchEpg(Boolean on) {
        editor.putBoolean("is_autoplay_epg", on);
        editor.apply();
    }

    /** Whether the start screen goes straight home with the stored login. */
    public final void setAutoResume(Boolean on) {
        editor.putBoolean("autologin", on);
        editor.apply();
    }

    /** Records that the first login is done, so the start no longer offers the login choice. */
    public final void setFirstLogin(Boolean done) {
        // Stored inverted: setFirstLogin(true) writes first_open false, and setFirstLogin(false)
        // writes true.
        editor.putBoolean("first_open", !done);
        editor.apply();
    }

    /** Whether the panel serves live streams without the "live/" path segment. */
    public final Boolean isShortLiveUrl() {
        // False when never stored, so live URLs keep the "live/" segment by default.
        return sharedPreferences.getBoolean("is_short_live_url", false);
    }

    /** Whether the panel offers the radio; on unless it is switched off. */
    public final Boolean isRadioEnabled() {
        // Unlike the other switches, this one defaults to true, so a missing key means the radio
        // shows.
        return sharedPreferences.getBoolean("is_radio", true);
    }

    /** The parental password, "" while none is set. */
    public final String getAdultPassword() {
        // Stored encoded like the login password, so it is decoded here before any comparison.
        return decode(sharedPreferences.getString("adult_password", ""));
    }

    private String encode(String value) {
        // Casts first, which holds a ScreenCallbacks only in the settings form; the lock form must
        // not reach here.
        return ((ScreenCallbacks) first).encode(value);
    }

    private String decode(String value) {
        return ((ScreenCallbacks) first).decode(value);
    }
}
