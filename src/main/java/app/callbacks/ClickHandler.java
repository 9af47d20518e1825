/*
 * Dispatches view clicks for many screens through one listener class. Each instance holds a case
 * number, a target and an extra object, and onClick casts the two objects to the types that case
 * expects before it acts. Depending on the case, a click saves a setting, toggles sign-in UI,
 * passes an adapter row's position to a listener, marks a row as selected and redraws its list, or
 * starts another activity. The caller must pair the action number with a target and an extra of
 * exactly the cast types, or the click throws ClassCastException. Any number outside 0 to 16 falls
 * to the default case.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import java.util.ArrayList;

import app.dialog.ProgressDialog;
import app.adapter.AdapterItemListener;
import app.adapter.CategoryAdapter;
import app.adapter.CategoryHolder;
import channel.ChannelAdapter;
import app.adapter.EpisodeHolder;
import app.adapter.EpisodeListAdapter;
import app.adapter.EpisodeViewHolder;
import app.adapter.EpisodeAdapter;
import app.adapter.ListAdapter;
import app.adapter.MenuAdapter;
import app.adapter.MovieListAdapter;
import app.adapter.MovieViewHolder;
import app.adapter.PlayerHolder;
import app.adapter.SeasonHolder;
import app.adapter.SeriesHolder;
import app.adapter.SignInHolder;
import adapter.StreamClickListener;
import app.adapter.StreamHolder;
import app.adapter.StreamListHolder;
import config.AppConfig;
import events.PositionListener;
import holder.ItemHolder;
import app.launch.IntentLauncher;
import lists.MultiAdapter;
import model.Channel;
import item.ChannelEntry;
import model.ChannelInfo;
import model.DownloadItem;
import model.MenuItem;
import model.SeasonItem;
import model.SeriesInfo;
import model.SeriesItem;
import app.items.VodItem;
import prefs.PrefsManager;
import refs.RefPair;
import app.welmetro.ui.StreamDataManager;
import callback.BackCallback;

import lantevik.welmetro.activity.AddPlaylistActivity;
import lantevik.welmetro.activity.AddSingleURLActivity;
import lantevik.welmetro.activity.DetailsSeriesActivity;
import lantevik.welmetro.activity.DownloadActivity;
import lantevik.welmetro.activity.PlayerDownloadActivity;
import lantevik.welmetro.activity.SelectPlayerActivity;
import lantevik.welmetro.activity.Setting.SettingFormatActivity;
import lantevik.welmetro.activity.Setting.SettingMultiScreenActivity;
import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.SignInDeviceActivity;
import lantevik.welmetro.activity.UsersListActivity;
import lantevik.welmetro.activity.WebActivity;

public final class ClickHandler implements View.OnClickListener {

    // Selects which click behaviour runs for target and extra
    public final int action;
    /**
     * The object the chosen case acts on, such as an activity, adapter, dialog or dialog holder.
     * Its real type depends on action.
     */
    public final Object target;
    /**
     * The second object the case needs. It is often the view holder whose current row is looked
     * up, or the context used to start activities.
     */
    public final Object extra;

    /**
     * Stores the three values as given. Nothing is checked until a click arrives.
     */
    public ClickHandler(Object target, int action, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        // Each case reads target and extra with a fixed cast. For example, action 4 needs a
        // CategoryAdapter and a CategoryHolder.
        switch (action) {

            case 0: {
                DetailsSeriesActivity activity = (DetailsSeriesActivity) target;
                SeriesInfo info = (SeriesInfo) extra;
                // Shows a progress dialog titled with the series name.
                new ProgressDialog(activity).show("Series - " + info.name);
                break;
            }

            case 1: {
                SettingFormatActivity activity = (SettingFormatActivity) target;
                PrefsManager prefsManager = (PrefsManager) extra;
                // Saves the format currently chosen on the activity, then confirms with a toast.
                prefsManager.setLiveFormat(activity.liveFormat);
                Toast.makeText(activity, "Save Data", Toast.LENGTH_SHORT).show();
                break;
            }

            case 2: {
                SettingMultiScreenActivity activity = (SettingMultiScreenActivity) target;
                CheckBox checkBox = (CheckBox) extra;
                // Writes the checkbox state under the is_screen key. SharedPreferences apply
                // commits the edit asynchronously.
                PrefsManager prefsManager = activity.prefs;
                ((SharedPreferences.Editor) prefsManager.editor).putBoolean("is_screen", checkBox.isChecked());
                ((SharedPreferences.Editor) prefsManager.editor).apply();
                Toast.makeText(activity, "Save Data", Toast.LENGTH_SHORT).show();
                break;
            }

            case 3: {
                SignInActivity activity = (SignInActivity) target;
                ImageView imageView = (ImageView) extra;
                // The flag flips first so the icon and the input both follow the new state. True
                // shows plain text through HideReturnsTransformationMethod, and false masks the
                // text again.
                activity.passwordVisible = !activity.passwordVisible;
                imageView.setImageResource(activity.passwordVisible ? R.drawable.ic_login_visibility : R.drawable.ic_login_visibility_off);
                activity.passwordInput.setTransformationMethod(activity.passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                break;
            }

            case 4: {
                CategoryAdapter adapter = (CategoryAdapter) target;
                CategoryHolder holder = (CategoryHolder) extra;
                // The displayed list can differ from fullList, so the clicked row's id is looked
                // up in fullList to get the index that loadCategory takes. Example: row 2 is
                // clicked and its id sits at fullList index 7, so loadCategory(7) runs. If no id
                // matches, index stays 0 and the first category loads.
                String id = adapter.displayedList.get(holder.getBindingAdapterPosition()).id;
                int index = 0;
                for (int i = 0; i < adapter.fullList.size(); i++) {
                    if (id.equals(adapter.fullList.get(i).id)) {
                        index = i;
                        break;
                    }
                }
                adapter.listener.loadCategory(index);
                break;
            }

            case 5: {
                ChannelAdapter adapter = (ChannelAdapter) target;
                SignInHolder holder = (SignInHolder) extra;
                ChannelEntry entry = (ChannelEntry) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                SignInActivity activity = (SignInActivity) ((BackCallback) adapter.callback).target;
                // The URL entry stays visible only for row 0. Any other row hides it.
                activity.urlLayout.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
                ChannelAdapter channelAdapter = activity.dnsAdapter;
                // Moves the selection on activity.dnsAdapter, then redraws every row so the
                // highlight follows the click.
                channelAdapter.selectedPosition = position;
                channelAdapter.notifyDataSetChanged();
                break;
            }

            case 6: {
                MovieListAdapter adapter = (MovieListAdapter) target;
                MovieViewHolder holder = (MovieViewHolder) extra;
                DownloadItem item = (DownloadItem) adapter.items.get(holder.getBindingAdapterPosition());
                // The row position indexes activity.downloadList, and the title and URL sent to
                // the player both come from that same entry.
                int position = holder.getBindingAdapterPosition();
                com.google.gson.internal.bind.ScreenCallbacks loader = adapter.loader;
                DownloadActivity activity = (DownloadActivity) loader.owner;
                Intent intent = new Intent(activity, PlayerDownloadActivity.class);
                intent.putExtra("channel_title", ((DownloadItem) activity.downloadList.get(position)).name);
                intent.putExtra("channel_url", ((DownloadItem) activity.downloadList.get(position)).url);
                activity.startActivity(intent);
                break;
            }

            case 7: {
                ListAdapter adapter = (ListAdapter) target;
                EpisodeViewHolder holder = (EpisodeViewHolder) extra;
                // adapter.context holds a SeriesEpisodeCallback. The row position goes to the
                // episode listener on its activity.
                SeriesEpisodeCallback listener = (SeriesEpisodeCallback) adapter.context;
                VodItem item = (VodItem) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                listener.activity.episodeListener.onItemClicked(position);
                break;
            }

            case 8: {
                MultiAdapter adapter = (MultiAdapter) target;
                StreamHolder holder = (StreamHolder) extra;
                StreamClickListener listener = (StreamClickListener) adapter.secondary;
                Channel channel = (Channel) ((ArrayList) adapter.primary).get(holder.getBindingAdapterPosition());
                // Hands the current row position to the StreamClickListener held in
                // adapter.secondary.
                listener.onStreamClick(holder.getBindingAdapterPosition());
                break;
            }

            case 9: {
                EpisodeListAdapter adapter = (EpisodeListAdapter) target;
                EpisodeHolder holder = (EpisodeHolder) extra;
                EpisodeAdapter listener = (EpisodeAdapter) adapter.listener;
                ChannelInfo info = (ChannelInfo) adapter.items.get(holder.getBindingAdapterPosition());
                // Passes the row position to onInfoClick on the EpisodeAdapter held as the
                // adapter's listener.
                listener.onInfoClick(holder.getBindingAdapterPosition());
                break;
            }

            case 10: {
                MultiAdapter adapter = (MultiAdapter) target;
                StreamListHolder holder = (StreamListHolder) extra;
                PositionListener listener = (PositionListener) adapter.secondary;
                Channel channel = (Channel) ((ArrayList) adapter.primary).get(holder.getBindingAdapterPosition());
                // Works like case 8, but with a PositionListener in adapter.secondary.
                listener.onPosition(holder.getBindingAdapterPosition());
                break;
            }

            case 11: {
                MultiAdapter adapter = (MultiAdapter) target;
                SeasonHolder holder = (SeasonHolder) extra;
                ArrayList seasons = (ArrayList) adapter.secondary;
                // A season whose number is "0" does nothing on click. For any other season,
                // selectedSeason is set from the activity's seasonList at this position before
                // loadEpisodes runs, and then this row becomes the highlighted one.
                if (!((SeasonItem) seasons.get(holder.getBindingAdapterPosition())).seasonNumber.equals("0")) {
                    SeriesEpisodeCallback listener = (SeriesEpisodeCallback) adapter.tertiary;
                    SeasonItem season = (SeasonItem) seasons.get(holder.getBindingAdapterPosition());
                    int position = holder.getBindingAdapterPosition();
                    DetailsSeriesActivity activity = listener.activity;
                    activity.selectedSeason = ((SeasonItem) activity.seasonList.get(position)).seasonNumber;
                    activity.loadEpisodes();
                    adapter.selectedPosition = holder.getBindingAdapterPosition();
                    adapter.notifyDataSetChanged();
                }
                break;
            }

            case 12: {
                MenuAdapter adapter = (MenuAdapter) target;
                PlayerHolder holder = (PlayerHolder) extra;
                RefPair pair = (RefPair) adapter.callback;
                MenuItem item = (MenuItem) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                SelectPlayerActivity activity = (SelectPlayerActivity) pair.first;
                ArrayList list = (ArrayList) pair.second;
                // The clicked entry's name comes from the list in pair.second and is compared with
                // localized resource strings. The first branch that matches picks the screen to
                // open.
                String name = ((MenuItem) list.get(position)).name;
                Intent intent;
                String from;
                // Both sign-in entries open SignInActivity. They differ only in the from extra.
                if (name.equals(activity.getString(R.string.login_with_xtream_codes))) {
                    intent = new Intent(activity, SignInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    from = "xtream";
                } else if (name.equals(activity.getString(R.string._1_stream))) {
                    intent = new Intent(activity, SignInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    from = "stream";
                } else {
                    if (name.equals(activity.getString(R.string.m3u_playlist))) {
                        intent = new Intent(activity, AddPlaylistActivity.class);
                    } else if (name.equals(activity.getString(R.string.login_with_device_id))) {
                        intent = new Intent(activity, SignInDeviceActivity.class);
                    } else if (name.equals(activity.getString(R.string.play_single_stream))) {
                        intent = new Intent(activity, AddSingleURLActivity.class);
                    } else {
                        // A name that matches nothing, or the downloads entry, leaves the switch
                        // through break here, so the selection screen is not finished.
                        if (!name.equals(activity.getString(R.string.list_users))) {
                            // Downloads open on top of the selection screen without closing it
                            if (name.equals(activity.getString(R.string.downloads))) {
                                activity.startActivity(new Intent(activity, DownloadActivity.class));
                            }
                            break;
                        }
                        intent = new Intent(activity, UsersListActivity.class);
                    }
                    // The playlist, device, single-URL and user-list screens all use CLEAR_TOP and
                    // an empty from extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    from = "";
                }
                // Every path that reaches this line starts the chosen screen and then closes the
                // selection screen.
                intent.putExtra("from", from);
                activity.startActivity(intent);
                activity.finish();
                break;
            }

            case 13: {
                EpisodeListAdapter adapter = (EpisodeListAdapter) target;
                SeriesHolder holder = (SeriesHolder) extra;
                AdapterItemListener listener = (AdapterItemListener) adapter.listener;
                SeriesItem item = (SeriesItem) adapter.items.get(holder.getBindingAdapterPosition());
                listener.openDetails(holder.getBindingAdapterPosition());
                break;
            }

            case 14: {
                MultiAdapter adapter = (MultiAdapter) target;
                ItemHolder holder = (ItemHolder) extra;
                PositionListener listener = (PositionListener) adapter.tertiary;
                Channel channel = (Channel) ((ArrayList) adapter.secondary).get(holder.getBindingAdapterPosition());
                listener.onPosition(holder.getBindingAdapterPosition());
                break;
            }

            case 15: {
                Dialog dialog = (Dialog) target;
                Activity activity = (Activity) extra;
                // Dismisses the dialog first, then finishes the activity.
                dialog.dismiss();
                activity.finish();
                break;
            }

            case 16: {
                DialogHolder holder = (DialogHolder) target;
                Context context = (Context) extra;
                Dialog dialog = (Dialog) holder.target;
                // The dialog is dismissed only when it exists and is showing, so a null or already
                // closed dialog is skipped.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // When openMode is "external", pageUrl goes to whatever app handles ACTION_VIEW.
                // Any other value opens pageUrl with its page title in WebActivity, started
                // through IntentLauncher.
                if (AppConfig.openMode.equals("external")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.pageUrl)));
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_url", AppConfig.pageUrl);
                    intent.putExtra("page_title", AppConfig.pageTitle);
                    IntentLauncher.launch(context, intent, null);
                }
                break;
            }

            default: {
                StreamDataManager dialog = (StreamDataManager) target;
                Activity activity = (Activity) extra;
                // Calls handleConfirm(true) on the StreamDataManager, then opens linkUrl with an
                // ACTION_VIEW intent from the activity.
                dialog.handleConfirm(true);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.linkUrl)));
                break;
            }
        }
    }
}
