/*
 * Binds one of four row kinds, chosen once per adapter by mode. onCreateViewHolder and
 * onBindViewHolder switch on the same mode, and that is what makes each cast in onBindViewHolder
 * match the holder made for it. viewType is never read, so every row of one adapter has the same
 * kind. Each bind gives the row a fresh ClickHandler carrying this adapter, the action number and
 * the holder, so the handler can read the list and listener back from the adapter's fields.
 */
package lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SeasonHolder;
import app.adapter.StreamHolder;
import app.adapter.StreamListHolder;
import app.callbacks.ClickHandler;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.Picasso;

import holder.ItemHolder;

import java.util.ArrayList;

import model.Channel;
import model.SeasonItem;

/**
 * Adapter whose three references mean what `mode` says, as ClickHandler reads them: 0 a channel
 * grid (StreamHolder, action 8) and 1 a channel list (StreamListHolder, action 10), both with the
 * channels in `primary` and the listener in `secondary`; 2 the seasons of a series (SeasonHolder,
 * action 11, the selected one highlighted) and 3 channel rows (ItemHolder, action 14), both with
 * the screen in `primary`, the list in `secondary` and the listener in `tertiary`.
 */
public final class MultiAdapter extends RecyclerView.Adapter {

    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final int mode;
    /**
     * Only mode 2 reads it: the row at this position gets the selection colour and the rest get
     * white. It starts at 0, so the first season is highlighted until the value changes, and a
     * change shows only after the rows are bound again.
     */
    public int selectedPosition = 0;

    public MultiAdapter(ArrayList channels, Object listener, int mode) {
        this.mode = mode;
        this.primary = channels;
        this.secondary = listener;
        this.tertiary = null;
    }

    public MultiAdapter(Context context, ArrayList list, Object listener, int mode) {
        this.mode = mode;
        this.primary = context;
        this.secondary = list;
        this.tertiary = listener;
    }

    @Override
    public int getItemCount() {
        // Modes 0 and 1 keep the list in primary, modes 2 and 3 in secondary; for example, mode 2
        // with five seasons reports 5.
        return ((ArrayList) (mode < 2 ? primary : secondary)).size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any mode other than 0 to 2 falls to the ItemHolder branch.
        switch (mode) {
            case 0: // StreamHolder
                StreamHolder streamHolder = (StreamHolder) holder;
                Channel gridChannel = (Channel) ((ArrayList) primary).get(position);
                streamHolder.titleText.setText(gridChannel.name);
                // An empty icon is loaded as "null", which fails and leaves the placeholder.
                Picasso.get().load(gridChannel.icon.isEmpty() ? "null" : gridChannel.icon)
                        .placeholder(R.color.bg_color_load)
                        .into(streamHolder.logoImage);
                streamHolder.rowLayout.setOnClickListener(new ClickHandler(this, 8, streamHolder));
                break;
            case 1: // StreamListHolder
                StreamListHolder listHolder = (StreamListHolder) holder;
                listHolder.titleText.setText(((Channel) ((ArrayList) primary).get(position)).name);
                listHolder.rowLayout.setOnClickListener(new ClickHandler(this, 10, listHolder));
                break;
            case 2: // SeasonHolder
                SeasonHolder seasonHolder = (SeasonHolder) holder;
                String number = ((SeasonItem) ((ArrayList) secondary).get(position)).seasonNumber;
                seasonHolder.titleText.setText(((Context) primary).getString(R.string.adapter_season, number));
                // The colour is set on every bind, not only for the selected row, because holders
                // are reused: a recycled row would otherwise keep the highlight of the row it
                // showed before.
                seasonHolder.titleText.setTextColor(ContextCompat.getColor((Context) primary,
                        position == selectedPosition ? R.color.color_select : android.R.color.white));
                seasonHolder.rowLayout.setOnClickListener(new ClickHandler(this, 11, seasonHolder));
                break;
            default: // ItemHolder
                ItemHolder itemHolder = (ItemHolder) holder;
                Channel channel = (Channel) ((ArrayList) secondary).get(position);
                itemHolder.titleText.setText(channel.name);
                Picasso.get().load(channel.icon.isEmpty() ? "null" : channel.icon)
                        .placeholder(R.color.bg_color_load)
                        .into(itemHolder.logoImage);
                itemHolder.rowLayout.setOnClickListener(new ClickHandler(this, 14, itemHolder));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated against parent without attaching (false), since RecyclerView adds them
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Modes 1 and 2 share row_category and modes 0 and 3 share row_channel; only the holder
        // class differs.
        switch (mode) {
            case 0:
                return new StreamHolder(inflater.inflate(R.layout.row_channel, parent, false));
            case 1:
                return new StreamListHolder(inflater.inflate(R.layout.row_category, parent, false));
            case 2:
                return new SeasonHolder(inflater.inflate(R.layout.row_category, parent, false));
            default:
                return new ItemHolder(inflater.inflate(R.layout.row_channel, parent, false));
        }
    }
}
