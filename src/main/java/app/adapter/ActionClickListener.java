/*
 * Handles a tap on a row in one of several lists, with the integer mode choosing the adapter and
 * holder types to cast to and the action to run. Each case reaches its screen through the
 * adapter's stored callback, whose target field is cast to the owning activity or manager. It then
 * starts a login or playlist task, launches another activity, or reports the selection back. Cases
 * that need the network check connectivity first and show a short toast when offline. The listener
 * is built when a row is bound, so its position and holder belong to that one row and bind.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.async.LoginTask;
import app.async.PlaylistTask;
import app.callbacks.ActivityTask;
import app.callbacks.LoginCallback;
import config.AppConfig;
import app.dialog.ProgressDialog;
import app.welmetro.ui.StreamDataManager;
import app.holder.ChannelHolder;
import app.items.AccountInfo;
import model.Channel;
import app.items.NotificationItem;
import app.items.SettingItem;
import app.items.StreamItem;
import app.items.UserAccount;
import app.items.VodItem;
import callback.BackCallback;
import network.NetworkUtil;
import dialogs.PrefsManager;
import channel.ChannelAdapter;
import screen.ScreenHost;

import com.sb.koga.iptvplayer.R;

import java.util.ArrayList;

import lantevik.welmetro.activity.NetworkSpeedActivity;
import lantevik.welmetro.activity.NotificationsActivity;
import lantevik.welmetro.activity.NotificationsWebActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;
import lantevik.welmetro.activity.ProfileActivity;
import lantevik.welmetro.activity.Setting.SettingActivity;
import lantevik.welmetro.activity.Setting.SettingFormatActivity;
import lantevik.welmetro.activity.Setting.SettingGeneralActivity;
import lantevik.welmetro.activity.Setting.SettingMultiScreenActivity;
import lantevik.welmetro.activity.SignInDeviceActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;
import lantevik.welmetro.activity.UsersListActivity;

import androidx.recyclerview.widget.RecyclerView;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * The adapter that bound the row; each mode casts it to a different concrete adapter, so the
     * mode passed in must match the adapter's type.
     */
    public final RecyclerView.Adapter adapter;
    /**
     * position is the row index captured at bind time; if items move without a rebind it can
     * differ from the holder's getBindingAdapterPosition, and the cases below read both. mode
     * selects the switch case in onClick.
     */
    public final int position, mode;
    /**
     * Kept as Object so the second constructor can take any holder; each case casts it to the
     * holder class its mode expects.
     */
    public final Object holder;

    /**
     * Same assignments as the other constructor; the two differ only in parameter order and in the
     * holder's declared type. ListAdapter passes (adapter, holder, position, mode), which resolves
     * to the Object overload.
     */
    public ActionClickListener(RecyclerView.Adapter adapter, int position, RecyclerView.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public ActionClickListener(RecyclerView.Adapter adapter, Object holder, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // ListAdapter sends mode 0 for account rows, 3 for stream rows and 4 for user rows; 1, 2,
        // 5 and the default serve menu, setting and channel adapters. Any value other than 0 to 5
        // falls to the category case.
        switch (mode) {
            case 0: // UserViewHolder -> ListAdapter
                ListAdapter listAdapter0 = (ListAdapter) this.adapter;
                UserViewHolder userHolder = (UserViewHolder) this.holder;
                BackCallback callback0 = (BackCallback) listAdapter0.host;
                AccountInfo clickedAccount = (AccountInfo) listAdapter0.items.get(userHolder.getBindingAdapterPosition());
                SignInDeviceActivity signInActivity = (SignInDeviceActivity) callback0.target;
                // The account sent for login is read from the activity's own list at the bind-time
                // position, not from the adapter's list.
                AccountInfo account = (AccountInfo) signInActivity.items.get(this.position);
                // Login starts only when the activity's client reports a network; otherwise a
                // short toast is shown and nothing else happens.
                if (signInActivity.apiClient.isNetworkAvailable()) {
                    LoginCallback loginCallback = new LoginCallback(signInActivity, account, 0);
                    String accountUrl = account.url;
                    // Username and password are packed into a multipart body that LoginTask runs
                    // against the account's URL, reporting through a LoginCallback built with mode
                    // 0, where the users list below uses mode 2.
                    okhttp3.MultipartBody accountRequest = StreamDataManager.buildCredentialsRequest(account.username, account.password);
                    // All of the task's inputs were passed to its constructor, so execute gets an
                    // empty argument array.
                    new LoginTask(loginCallback, accountUrl, accountRequest).execute(new String[0]);
                } else {
                    Toast.makeText(signInActivity, signInActivity.getString(R.string.err_internet_not_connected),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: // NotificationHolder -> MenuAdapter
                MenuAdapter menuAdapter = (MenuAdapter) this.adapter;
                NotificationHolder notifHolder = (NotificationHolder) this.holder;
                try {
                    BackCallback callback1 = (BackCallback) menuAdapter.callback;
                    NotificationItem notification = (NotificationItem) menuAdapter.items.get(this.position);
                    int notificationPosition = notifHolder.getBindingAdapterPosition();
                    Context context = (NotificationsActivity) callback1.target;
                    // The clicked index is handed over through a static field rather than an
                    // Intent extra, and it is stored before startActivity so the value is already
                    // set when the web screen is launched.
                    AppConfig.notificationPosition = notificationPosition;
                    context.startActivity(new Intent(context, NotificationsWebActivity.class));
                } catch (Exception e) {
                    // Any failure here, including a failed cast of the callback target, is
                    // rethrown unchecked and propagates out of onClick.
                    throw new RuntimeException(e);
                }
                break;
            case 2: // SettingAdapter -> SettingActivity
                // Settings rows are identified by their displayed title compared against localized
                // string resources, so a row acts only if its title exactly equals one of these
                // strings.
                SettingActivity settingActivity = (SettingActivity) ((SettingAdapter) this.adapter).callback.target;
                String settingTitle = ((SettingItem) settingActivity.settingList.get(this.position)).title;
                // A null title does nothing.
                if (settingTitle != null) {
                    Intent settingIntent;
                    // Branches that assign settingIntent fall through to the single startActivity
                    // below; branches that act on their own end with break, which leaves the whole
                    // switch case and skips that call, as does an unknown title.
                    if (settingTitle.equals(settingActivity.getResources().getString(R.string.wifi_setting))) {
                        settingIntent = new Intent("android.settings.WIFI_SETTINGS");
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.stream_format))) {
                        settingIntent = new Intent(settingActivity, SettingFormatActivity.class);
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.notifications))) {
                        settingIntent = new Intent(settingActivity, NotificationsActivity.class);
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.post_notification))) {
                        try {
                            Intent notificationIntent = new Intent();
                            // From API 26 the app's own notification settings page is opened by
                            // package extra; earlier versions open the app's details page through
                            // a package: URI instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                notificationIntent.putExtra("android.provider.extra.APP_PACKAGE",
                                        settingActivity.getPackageName());
                            } else {
                                notificationIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                notificationIntent.addCategory("android.intent.category.DEFAULT");
                                notificationIntent.setData(Uri.parse("package:" + settingActivity.getPackageName()));
                            }
                            // If no activity can handle the settings intent, startActivity throws;
                            // the exception is only printed, so the settings screen stays up.
                            settingActivity.startActivity(notificationIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.clear_cache))) {
                        // Only the exact text 0 MB skips clearing; any other cache-size text
                        // starts ActivityTask with mode 3.
                        if (!settingActivity.cacheSize.equals("0 MB")) {
                            new ActivityTask(settingActivity, 3).execute(new String[0]);
                        }
                        break;
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.adults_content))) {
                        new ScreenHost(settingActivity);
                        break;
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.profile))) {
                        settingIntent = new Intent(settingActivity, ProfileActivity.class);
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.speed_test))) {
                        settingIntent = new Intent(settingActivity, NetworkSpeedActivity.class);
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.multiple_screen))) {
                        settingIntent = new Intent(settingActivity, SettingMultiScreenActivity.class);
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.feedback))) {
                        // Feedback opens a dialog titled with the feedback string instead of
                        // launching an activity.
                        new ProgressDialog(settingActivity).show(settingActivity.getString(R.string.feedback));
                        break;
                    } else if (settingTitle.equals(settingActivity.getResources().getString(R.string.general_setting))) {
                        settingIntent = new Intent(settingActivity, SettingGeneralActivity.class);
                    } else {
                        break;
                    }
                    settingActivity.startActivity(settingIntent);
                }
                break;
            case 3: // DialogHolder -> ListAdapter
                ListAdapter listAdapter1 = (ListAdapter) this.adapter;
                DialogHolder dialogHolder = (DialogHolder) this.holder;
                BackCallback callback3 = (BackCallback) listAdapter1.host;
                StreamItem clickedStream = (StreamItem) listAdapter1.items.get(dialogHolder.getBindingAdapterPosition());
                SingleStreamActivity streamActivity = (SingleStreamActivity) callback3.target;
                // Connectivity is checked with NetworkUtil here, not with the activity's client as
                // in modes 0 and 4.
                if (NetworkUtil.isConnected(streamActivity)) {
                    new com.google.gson.internal.bind.ScreenCallbacks(streamActivity);
                    // The login type is recorded before the player starts; apply writes to disk
                    // asynchronously, but the in-memory preferences already hold the new value for
                    // the next reader.
                    SharedPreferences.Editor editor = streamActivity
                            .getSharedPreferences("setting_welmetro", Context.MODE_PRIVATE).edit();
                    editor.putString("login_type", "single_stream");
                    editor.apply();
                    Intent playerIntent = new Intent(streamActivity, PlayerSingleURLActivity.class);
                    // Title and URL come from the activity's streamList at the bind-time position
                    // and travel as the channel_title and channel_url extras.
                    playerIntent.putExtra("channel_title", ((StreamItem) streamActivity.streamList.get(this.position)).title);
                    playerIntent.putExtra("channel_url", ((StreamItem) streamActivity.streamList.get(this.position)).url);
                    streamActivity.startActivity(playerIntent);
                } else {
                    Toast.makeText(streamActivity, streamActivity.getString(R.string.err_internet_not_connected),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 4: // UserInfoHolder -> ListAdapter
                ListAdapter listAdapter2 = (ListAdapter) this.adapter;
                UserInfoHolder userInfoHolder = (UserInfoHolder) this.holder;
                BackCallback callback4 = (BackCallback) listAdapter2.host;
                UserAccount clickedUser = (UserAccount) listAdapter2.items.get(userInfoHolder.getBindingAdapterPosition());
                UsersListActivity usersActivity = (UsersListActivity) callback4.target;
                // xui and stream accounts log in with their stored credentials in the else branch,
                // playlist accounts load their URL instead, and any other type does nothing on
                // click.
                if (!((UserAccount) usersActivity.userList.get(this.position)).type.equals("xui")
                        && !((UserAccount) usersActivity.userList.get(this.position)).type.equals("stream")) {
                    if (((UserAccount) usersActivity.userList.get(this.position)).type.equals("playlist")) {
                        String playlistName = ((UserAccount) usersActivity.userList.get(this.position)).name;
                        String playlistUrl = ((UserAccount) usersActivity.userList.get(this.position)).url;
                        if (usersActivity.helper.isNetworkAvailable()) {
                            // The playlist is loaded with reload set to FALSE, and its name goes
                            // to a LoginCallback with mode 1.
                            Boolean reload = Boolean.FALSE;
                            LoginCallback playlistCallback = new LoginCallback(usersActivity, playlistName, 1);
                            new PlaylistTask(usersActivity, reload, playlistUrl, playlistCallback).execute(new String[0]);
                        } else {
                            Toast.makeText(usersActivity, usersActivity.getString(R.string.err_internet_not_connected),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    UserAccount user = (UserAccount) usersActivity.userList.get(this.position);
                    if (usersActivity.helper.isNetworkAvailable()) {
                        // Same credential login as mode 0, but with callback mode 2 and the
                        // users-list activity as owner.
                        LoginCallback userCallback = new LoginCallback(usersActivity, user, 2);
                        String userUrl = user.url;
                        okhttp3.MultipartBody userRequest = StreamDataManager.buildCredentialsRequest(user.username, user.password);
                        new LoginTask(userCallback, userUrl, userRequest).execute(new String[0]);
                    } else {
                        Toast.makeText(usersActivity, usersActivity.getString(R.string.err_internet_not_connected),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5: // ChannelHolder -> ChannelAdapter
                ChannelAdapter channelAdapter0 = (ChannelAdapter) this.adapter;
                ChannelHolder channelHolder = (ChannelHolder) this.holder;
                try {
                    BackCallback callback5 = (BackCallback) channelAdapter0.callback;
                    Channel channel = (Channel) ((ArrayList) channelAdapter0.items).get(this.position);
                    // The holder's current index, not the bind-time one, is what the listener and
                    // the adapter's selection receive.
                    int selectedPosition = channelHolder.getBindingAdapterPosition();
                    PrefsManager prefsManager = (PrefsManager) callback5.target;
                    // The listener call has its own try, so a failure there is printed and the row
                    // is still selected on the next line.
                    try {
                        ((BackCallback) prefsManager.listener).onItemSelected(selectedPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    channelAdapter0.select(channelHolder.getBindingAdapterPosition());
                } catch (Exception e) {
                    // Failures outside the listener, such as a bad cast, are printed and
                    // swallowed, unlike the category case below, which rethrows.
                    e.printStackTrace();
                }
                break;
            default: // CategoryHolder -> ChannelAdapter
                ChannelAdapter channelAdapter = (ChannelAdapter) this.adapter;
                CategoryHolder categoryHolder = (CategoryHolder) this.holder;
                try {
                    BackCallback callback = (BackCallback) channelAdapter.callback;
                    Channel channel = (Channel) ((ArrayList) channelAdapter.items).get(this.position);
                    // The callback is told first and the adapter marks the row selected
                    // afterwards, both with the holder's current index.
                    callback.onItemClick(categoryHolder.getBindingAdapterPosition());
                    channelAdapter.select(categoryHolder.getBindingAdapterPosition());
                } catch (Exception e) {
                    // Any exception, including one from onItemClick, is rethrown unchecked and
                    // leaves onClick.
                    throw new RuntimeException(e);
                }
                break;
        }
    }
}
