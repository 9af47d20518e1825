/*
 * Holds the owner's items list and one callback whose real type depends on mode. The adapter keeps
 * the list it is given without editing it, so the owning screen adds rows and then notifies the
 * adapter. For each mode, onCreateViewHolder and onBindViewHolder must agree on the holder class,
 * because binding casts without checking. Grid clicks call the callback directly. Other clicks go
 * through ClickHandler or ActionClickListener, which receive this adapter and the holder.
 */
package channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ActionClickListener;
import app.adapter.CategoryHolder;
import app.adapter.PlaybackCallback;
import app.adapter.SignInHolder;
import app.callbacks.ClickHandler;
import app.holder.ChannelHolder;

import callback.BackCallback;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.Picasso;

import item.ChannelEntry;

import java.util.ArrayList;

import model.Channel;

/**
 * Adapter for lists of channels, the row type chosen by `mode`: 0 the channel grid of the live
 * screens and search, whose clicks go to the PlaybackCallback; 1 the sign-in screen's DNS picker
 * (ClickHandler action 5); 5 the live player's channel picker (ActionClickListener mode 5);
 * anything else a plain channel list, the EPG's 4 and the radio's (ActionClickListener's default).
 * Outside the grid the row at `selectedPosition` is highlighted.
 */
public final class ChannelAdapter extends RecyclerView.Adapter {

    public final ArrayList items;
    /**
     * Typed Object because it is a PlaybackCallback in the grid and a BackCallback everywhere
     * else.
     */
    public final Object callback;
    public final int mode;
    /**
     * Starts at 0, so the first row is highlighted until select moves the highlight; the grid
     * never reads it.
     */
    public int selectedPosition = 0;

    /**
     * The channel grid. The context is the screen; rows take theirs from their own views.
     */
    public ChannelAdapter(Context context, ArrayList items, PlaybackCallback callback) {
        this.mode = 0;
        this.items = items;
        this.callback = callback;
    }

    /**
     * The radio's channel list, which behaves like the EPG's.
     */
    public ChannelAdapter(Context context, ArrayList items, BackCallback callback) {
        // The three-argument BackCallback form always means mode 4.
        this(context, items, callback, 4);
    }

    public ChannelAdapter(Context context, ArrayList items, BackCallback callback, int mode) {
        this.mode = mode;
        this.items = items;
        this.callback = callback;
    }

    /**
     * The DNS picker, whose items are ChannelEntry rows.
     */
    public ChannelAdapter(ArrayList items, BackCallback callback) {
        this.mode = 1;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0: // ChannelHolder, grid
                ChannelHolder gridHolder = (ChannelHolder) holder;
                bindChannel(gridHolder, (Channel) items.get(position));
                // The position is read when the row is clicked, not when it is bound, so it stays
                // right as rows are inserted.
                gridHolder.rowLayout.setOnClickListener(v -> ((PlaybackCallback) callback).onChannelSelected(gridHolder.getBindingAdapterPosition()));
                break;
            case 1: // SignInHolder
                SignInHolder dnsHolder = (SignInHolder) holder;
                // Rows here are ChannelEntry, not Channel; a Channel list in mode 1 would fail
                // this cast.
                dnsHolder.nameText.setText(((ChannelEntry) items.get(position)).name);
                highlight(dnsHolder.nameText, position);
                // ClickHandler action 5 gets the adapter and the holder, not the position.
                dnsHolder.nameText.setOnClickListener(new ClickHandler(this, 5, dnsHolder));
                break;
            case 5: // ChannelHolder, player's picker
                ChannelHolder pickerHolder = (ChannelHolder) holder;
                bindChannel(pickerHolder, (Channel) items.get(position));
                highlight(pickerHolder.titleText, position);
                // Here and in the plain list, the position is the one captured when the row was
                // bound.
                pickerHolder.rowLayout.setOnClickListener(new ActionClickListener(this, pickerHolder, position, 5));
                break;
            default: // CategoryHolder
                CategoryHolder listHolder = (CategoryHolder) holder;
                listHolder.titleText.setText(((Channel) items.get(position)).name);
                highlight(listHolder.titleText, position);
                // Plain lists pass ActionClickListener mode 6; the player's picker passes mode 5.
                listHolder.rowLayout.setOnClickListener(new ActionClickListener(this, listHolder, position, 6));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored; each adapter builds a single row kind, chosen by mode as in
        // onBindViewHolder.
        switch (mode) {
            case 0:
            case 5:
                return new ChannelHolder(inflater.inflate(R.layout.row_channel, parent, false));
            case 1:
                return new SignInHolder(inflater.inflate(R.layout.row_dns, parent, false));
            default:
                return new CategoryHolder(inflater.inflate(R.layout.row_category, parent, false));
        }
    }

    /**
     * Moves the highlight to this row.
     */
    public void select(int position) {
        selectedPosition = position;
        // Every row is rebound, which repaints both the old and the new highlighted row.
        notifyDataSetChanged();
    }

    private void bindChannel(ChannelHolder channelHolder, Channel channel) {
        channelHolder.titleText.setText(channel.name);
        // An empty icon is loaded as "null", which fails and leaves the placeholder.
        Picasso.get().load(channel.icon.isEmpty() ? "null" : channel.icon)
                .placeholder(R.color.bg_color_load)
                .into(channelHolder.logoImage);
    }

    private void highlight(TextView text, int position) {
        // The selected row is drawn in color_select and every other row in white.
        text.setTextColor(ContextCompat.getColor(text.getContext(),
                position == selectedPosition ? R.color.color_select : android.R.color.white));
    }
}
