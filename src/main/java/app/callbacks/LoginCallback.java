/*
 * Receives login and playlist results for two screens: SignInDeviceActivity when type is 0,
 * UsersListActivity for any other type. onStart shows that screen's loading dialog. onLoginEnd
 * dismisses it and, when success is "1", saves the account details, login type, live format and
 * default flags to sharedPref, resets the AppConfig load counters and opens home. onPlaylistEnd
 * serves UsersListActivity only, saving the playlist and moving on to PlaylistActivity.
 */
package app.callbacks;

import android.content.Intent;
import android.widget.Toast;

import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import app.welmetro.ui.StreamDataManager;

import interfaces.ChannelResultCallback;
import interfaces.ResultCallback;

import app.items.AccountInfo;
import app.items.UserAccount;

import java.util.ArrayList;

import lantevik.welmetro.activity.SignInDeviceActivity;
import lantevik.welmetro.activity.UI.PlaylistActivity;
import lantevik.welmetro.activity.UsersListActivity;

import utils.AppUtils;

public final class LoginCallback implements ResultCallback, ChannelResultCallback {

    /**
     * Must match the activity's class: 0 needs SignInDeviceActivity and any other value needs
     * UsersListActivity, or the casts below throw ClassCastException.
     */
    public final int type;
    public final AppCompatActivity activity;
    /**
     * Holds an AccountInfo for type 0 logins, a UserAccount for other logins, or a String name for
     * onPlaylistEnd; each method casts it to the type it expects.
     */
    public final Object data;

    public LoginCallback(AppCompatActivity activity, Object obj, int type) {
        this.type = type;
        this.activity = activity;
        this.data = obj;
    }

    @Override
    public final void onStart() {
        AppCompatActivity activity = this.activity;
        // Case 1 and the default do the same thing, so every type except 0 uses
        // UsersListActivity's dialog.
        switch (this.type) {
            case 0:
                ((SignInDeviceActivity) activity).loadingDialog.show();
                break;
            case 1:
                ((UsersListActivity) activity).loadingDialog.show();
                break;
            default:
                ((UsersListActivity) activity).loadingDialog.show();
                break;
        }
    }

    @Override
    public final void onPlaylistEnd(String success, ArrayList response) {
        AppCompatActivity activity = this.activity;
        ((UsersListActivity) activity).loadingDialog.dismiss();
        // Only the exact string "1" counts as success, and a null success throws here. An empty
        // response is reported as no data found rather than as a server error.
        if (success.equals("1")) {
            if (!response.isEmpty()) {
                // The playlist is saved before the login type and name are stored. The new screen
                // starts with FLAG_ACTIVITY_CLEAR_TOP, and finish() removes this one so back does
                // not return to it.
                new StreamDataManager((UsersListActivity) activity, 4).savePlaylist(response);
                Toast.makeText((UsersListActivity) activity, "Login successfully.", Toast.LENGTH_SHORT).show();

                ((UsersListActivity) activity).sharedPref.setLoginType("playlist");
                ((UsersListActivity) activity).sharedPref.setAnyName((String) data);
                Intent intent = new Intent((UsersListActivity) activity, PlaylistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((UsersListActivity) activity).startActivity(intent);
                ((UsersListActivity) activity).finish();
            } else {
                Toast.makeText((UsersListActivity) activity, ((UsersListActivity) activity).getString(R.string.err_no_data_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText((UsersListActivity) activity, ((UsersListActivity) activity).getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onLoginEnd(String success, String username, String password, String url, int port, String apiUrl,
                        String outputFormat, String timezone, String authStatus, String authMessage,
                        String expiryDate, String allowedFormats, boolean isActive, String maxConnections,
                        int isTrial, String portList, String portHttps, String activePort, String httpsUrl,
                        String dnsUrl, int deviceLimit, String deviceId, String dns) {
        AppCompatActivity activity = this.activity;
        Object obj = this.data;
        // Both branches follow the same sequence. They differ only in the activity class, the
        // field that decides the login type (AccountInfo.panelType or UserAccount.type) and the
        // field copied into setAnyName.
        switch (this.type) {
            case 0:
                ((SignInDeviceActivity) activity).loadingDialog.dismiss();
                if (success.equals("1")) {
                    try {
                        // A panel type of "xui" stores the login type "one_ui", and any other
                        // value stores "stream"; setLoginDetails gets the same arguments either
                        // way. A null panelType throws, and the catch below handles it.
                        if (Boolean.TRUE.equals(((AccountInfo) obj).panelType.equals("xui"))) {
                            ((SignInDeviceActivity) activity).sharedPref.setLoginDetails(username, password, url, port,
                                apiUrl, outputFormat, timezone, authStatus, authMessage, expiryDate,
                                isActive, maxConnections, isTrial, portList, portHttps, activePort, httpsUrl,
                                dnsUrl, deviceLimit, deviceId, dns);

                            ((SignInDeviceActivity) activity).sharedPref.setLoginType("one_ui");
                        } else {
                            ((SignInDeviceActivity) activity).sharedPref.setLoginDetails(username, password, url, port,
                                apiUrl, outputFormat, timezone, authStatus, authMessage, expiryDate,
                                isActive, maxConnections, isTrial, portList, portHttps, activePort, httpsUrl,
                                dnsUrl, deviceLimit, deviceId, dns);

                            ((SignInDeviceActivity) activity).sharedPref.setLoginType("stream");
                        }

                        // Live format from allowedFormats: empty gives 0, a list containing m3u8
                        // gives 2, and any other list gives 1. For example "ts,m3u8" gives 2 and
                        // "ts" gives 1.
                        if (!allowedFormats.isEmpty()) {
                            if (allowedFormats.contains("m3u8")) {
                                ((SignInDeviceActivity) activity).sharedPref.setLiveFormat(2);
                            } else {
                                ((SignInDeviceActivity) activity).sharedPref.setLiveFormat(1);
                            }
                        } else {
                            ((SignInDeviceActivity) activity).sharedPref.setLiveFormat(0);
                        }

                        ((SignInDeviceActivity) activity).sharedPref.setAnyName(((AccountInfo) obj).anyName);
                        ((SignInDeviceActivity) activity).sharedPref.setSwitchEpg(Boolean.FALSE);
                        ((SignInDeviceActivity) activity).sharedPref.setAutoResume(Boolean.TRUE);
                        ((SignInDeviceActivity) activity).sharedPref.setFirstLogin(Boolean.TRUE);

                        // These shared statics are reset only after the account's preferences are
                        // saved, so whatever reads them next finds a fresh, not-yet-loaded state
                        // with index 0 and limit 15.
                        AppConfig.isLoaded = Boolean.FALSE;
                        AppConfig.loadIndex = 0;
                        AppConfig.loadLimit = 15;

                        Toast.makeText((SignInDeviceActivity) activity, "Login successfully.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached on every success, whether or not the try block finished.
                    AppUtils.openHome((SignInDeviceActivity) activity);
                } else {
                    // Any result other than "1" is shown as a server connection error, whatever
                    // caused it.
                    Toast.makeText((SignInDeviceActivity) activity, ((SignInDeviceActivity) activity).getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                ((UsersListActivity) activity).loadingDialog.dismiss();
                if (success.equals("1")) {
                    try {
                        // Same as the type 0 branch, except that UserAccount.type decides between
                        // "one_ui" and "stream".
                        if (Boolean.TRUE.equals(((UserAccount) obj).type.equals("xui"))) {
                            ((UsersListActivity) activity).sharedPref.setLoginDetails(username, password, url, port,
                                apiUrl, outputFormat, timezone, authStatus, authMessage, expiryDate,
                                isActive, maxConnections, isTrial, portList, portHttps, activePort, httpsUrl,
                                dnsUrl, deviceLimit, deviceId, dns);

                            ((UsersListActivity) activity).sharedPref.setLoginType("one_ui");
                        } else {
                            ((UsersListActivity) activity).sharedPref.setLoginDetails(username, password, url, port,
                                apiUrl, outputFormat, timezone, authStatus, authMessage, expiryDate,
                                isActive, maxConnections, isTrial, portList, portHttps, activePort, httpsUrl,
                                dnsUrl, deviceLimit, deviceId, dns);

                            ((UsersListActivity) activity).sharedPref.setLoginType("stream");
                        }

                        // Same mapping as above: empty gives 0, a list containing m3u8 gives 2,
                        // and any other list gives 1.
                        if (!allowedFormats.isEmpty()) {
                            if (allowedFormats.contains("m3u8")) {
                                ((UsersListActivity) activity).sharedPref.setLiveFormat(2);
                            } else {
                                ((UsersListActivity) activity).sharedPref.setLiveFormat(1);
                            }
                        } else {
                            ((UsersListActivity) activity).sharedPref.setLiveFormat(0);
                        }

                        ((UsersListActivity) activity).sharedPref.setAnyName(((UserAccount) obj).name);
                        ((UsersListActivity) activity).sharedPref.setSwitchEpg(Boolean.FALSE);
                        ((UsersListActivity) activity).sharedPref.setAutoResume(Boolean.TRUE);
                        ((UsersListActivity) activity).sharedPref.setFirstLogin(Boolean.TRUE);

                        // Reset after saving, the same as in the type 0 branch.
                        AppConfig.isLoaded = Boolean.FALSE;
                        AppConfig.loadIndex = 0;
                        AppConfig.loadLimit = 15;

                        Toast.makeText((UsersListActivity) activity, "Login successfully.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Home opens even when the try block above failed partway.
                    AppUtils.openHome((UsersListActivity) activity);
                } else {
                    Toast.makeText((UsersListActivity) activity, ((UsersListActivity) activity).getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
