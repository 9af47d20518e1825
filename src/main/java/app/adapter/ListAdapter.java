/*
 * Feeds one RecyclerView whose row kind is fixed by mode for the adapter's whole life: 0 account
 * rows, 1 episode rows, 2 stream-URL rows, anything else user rows. onCreateViewHolder inflates
 * the layout and holder for that mode, and onBindViewHolder casts back to the same holder, fills
 * it from the item list and attaches click and long-click listeners. Those listeners carry the
 * adapter, holder, position and their own mode number, and read host and context back, which hold
 * different objects depending on the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickHandler;
import app.callbacks.SeriesEpisodeCallback;
import app.items.AccountInfo;
import app.items.StreamItem;
import app.items.UserAccount;
import app.items.VodItem;
import callback.BackCallback;
import screen.ScreenHost;
import utils.AppUtils;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public final class ListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list reference is stored as given; each mode casts its elements to its own item
     * class: AccountInfo, VodItem, StreamItem or UserAccount.
     */
    public final ArrayList items;
    public final int mode;
    /**
     * host and context swap roles by constructor: the first stores the callback in host and the
     * activity in context, while the episode constructor stores the description in host and its
     * callback in context.
     */
    public final Object host;
    public final Object context;

    public ListAdapter(AppCompatActivity context, ArrayList items, BackCallback callback, int mode) {
        this.mode = mode;
        this.items = items;
        this.host = callback;
        this.context = context;
    }

    /**
     * Always episode mode 1; context here is not a Context, and mode 1 binding never casts it to
     * one.
     */
    public ListAdapter(ArrayList items, String description, SeriesEpisodeCallback callback) {
        this.mode = 1;
        this.items = items;
        this.context = callback;
        this.host = description;
    }

    @Override
    public int getItemCount() {
        // Every mode counts the whole list.
        switch (mode) {
            case 0: return items.size();
            case 1: return items.size();
            case 2: return items.size();
            default: return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Only episode mode reports the position as an item id; the others return NO_ID.
        switch (mode) {
            case 1: return position;
            default: return RecyclerView.NO_ID;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0: // UserViewHolder
                Context ctx0 = (Context) context;
                UserViewHolder userHolder = (UserViewHolder) holder;
                String userName = ctx0.getString(R.string.user_list_user_name) + " " + ((AccountInfo) items.get(position)).username;
                userHolder.nameText.setText(userName);
                // Account rows send clicks to ActionClickListener mode 0, which starts the
                // account's login.
                userHolder.rowLayout.setOnClickListener(new ActionClickListener(this, userHolder, position, 0));
                break;
            case 1: // EpisodeViewHolder
                EpisodeViewHolder episodeHolder = (EpisodeViewHolder) holder;
                try {
                    // The cover is decoded at 450×300, center-cropped and shown over a colour
                    // placeholder while loading, with ScreenHost passed as Picasso's callback for
                    // this load.
                    RequestCreator request = Picasso.get().load(
                        ((VodItem) items.get(position)).cover.isEmpty() ? "null" : ((VodItem) items.get(position)).cover
                    );
                    request.resize(450, 300);
                    request.centerCrop();
                    request.placeholder(R.color.bg_color_load);
                    request.into(episodeHolder.thumbnail, new ScreenHost(this, 27, episodeHolder));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                String episodeTitle = ((VodItem) items.get(position)).title;
                episodeHolder.episodeTitle.setText(episodeTitle);
                // An empty or non-numeric rating counts as 0.
                double rating;
                try {
                    rating = Double.parseDouble(((VodItem) items.get(position)).rating);
                } catch (NumberFormatException e) {
                    rating = 0;
                }
                // Maps a 1–10 score onto the five-star bar: 10 gives 1+4×9/9 = 5, 1 gives 1, 7.3
                // gives 1+4×6.3/9 = 3.8, and the fallback 0 gives about 0.56.
                episodeHolder.ratingBar.setRating((float) (1 + 4 * (rating - 1) / 9));
                // If formatting the duration throws, the row shows 0.
                try {
                    episodeHolder.durationText.setText(AppUtils.formatDuration(((VodItem) items.get(position)).duration));
                } catch (Exception e) {
                    episodeHolder.durationText.setText("0");
                }
                String plot = ((VodItem) items.get(position)).plot;
                episodeHolder.plotText.setText(plot);
                // Episode taps go to ClickHandler mode 7 rather than ActionClickListener.
                episodeHolder.rowLayout.setOnClickListener(new ClickHandler(this, 7, episodeHolder));
                break;
            case 2: // DialogHolder
                DialogHolder dialogHolder = (DialogHolder) holder;
                String title = ((StreamItem) items.get(position)).title;
                String urlText = ((Context) context).getString(R.string.user_list_url) + " " + ((StreamItem) items.get(position)).url;
                dialogHolder.titleText.setText(title);
                dialogHolder.urlText.setText(urlText);
                dialogHolder.rowLayout.setOnClickListener(new ActionClickListener(this, dialogHolder, position, 3));
                // Determine color based on position
                int colorIndex = 1;
                // The loop steps position times through 1..7 and wraps, so colorIndex equals
                // position % 7 + 1: position 0 gives 1, 6 gives 7, 7 gives 1, 10 gives 4.
                for (int i = 1; i < position + 1; i++) {
                    colorIndex++;
                    if (colorIndex > 7) colorIndex = 1;
                }
                int colorResource;
                switch (colorIndex) {
                    case 1: colorResource = R.color.color_setting_1; break;
                    case 2: colorResource = R.color.color_setting_2; break;
                    case 3: colorResource = R.color.color_setting_3; break;
                    case 4: colorResource = R.color.color_setting_4; break;
                    case 5: colorResource = R.color.color_setting_5; break;
                    case 6: colorResource = R.color.color_setting_6; break;
                    case 7: colorResource = R.color.color_setting_7; break;
                    // The loop only yields 1 to 7; this branch keeps colorResource definitely
                    // assigned.
                    default: colorResource = R.color.color_setting_1;
                }
                dialogHolder.colorView.setImageResource(colorResource);
                // Long presses go to LongClickAction mode 1 and clicks to ActionClickListener mode
                // 3.
                dialogHolder.rowLayout.setOnLongClickListener(new LongClickAction(this, dialogHolder, 1));
                break;
            default: // UserInfoHolder
                UserInfoHolder infoHolder = (UserInfoHolder) holder;
                String userType = ((UserAccount) items.get(position)).type;
                String displayName = "";
                String displayUser = "";
                // stream and xui rows get a suffix plus the user-name line, playlist rows show no
                // user line, and any other type shows the bare name with the user-name line.
                switch (userType) {
                    case "stream":
                        displayName = ((UserAccount) items.get(position)).name + " (1-stream)";
                        displayUser = ((Context) context).getString(R.string.user_list_user_name) + " " +
                                ((UserAccount) items.get(position)).username;
                        break;
                    case "xui":
                        displayName = ((UserAccount) items.get(position)).name + " (XUI)";
                        displayUser = ((Context) context).getString(R.string.user_list_user_name) + " " +
                                ((UserAccount) items.get(position)).username;
                        break;
                    case "playlist":
                        displayName = ((UserAccount) items.get(position)).name + " (Playlist)";
                        displayUser = "";
                        break;
                    default:
                        displayName = ((UserAccount) items.get(position)).name;
                        displayUser = ((Context) context).getString(R.string.user_list_user_name) + " " +
                                ((UserAccount) items.get(position)).username;
                }
                // Every user row shows its URL, whatever its type.
                String urlText0 = ((Context) context).getString(R.string.user_list_url) + " " + ((UserAccount) items.get(position)).url;
                infoHolder.titleText.setText(displayName);
                infoHolder.urlText.setText(urlText0);
                infoHolder.detailText.setText(displayUser);
                // Clicks go to ActionClickListener mode 4 and long presses to LongClickAction mode
                // 2, which lands in its default user-row case.
                infoHolder.rowLayout.setOnClickListener(new ActionClickListener(this, infoHolder, position, 4));
                infoHolder.rowLayout.setOnLongClickListener(new LongClickAction(this, infoHolder, 2));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each layout here must match the holder type that onBindViewHolder casts to for the same mode.
        switch (mode) {
            case 0:
                // Inflating against the parent with attachToRoot false applies the parent's layout
                // params while leaving RecyclerView to add the view itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_users_list_d, parent, false);
                return new UserViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_episodes_list, parent, false);
                return new EpisodeViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_url_list, parent, false);
                return new DialogHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_users_list, parent, false);
                return new UserInfoHolder(view);
        }
    }
}
