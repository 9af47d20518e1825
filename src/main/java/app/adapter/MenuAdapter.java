/*
 * The adapter is built for a single mode, and every call branches on it: onCreateViewHolder picks
 * the row layout and holder class, and onBindViewHolder casts the holder and item to match.
 * Because `mode` never changes, every holder the adapter binds was made by its own
 * onCreateViewHolder, so those casts always agree. The two modes also attach different click
 * types: notifications record the bound position, while menu rows pass only the holder.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickHandler;
import app.items.NotificationItem;

import com.sb.koga.iptvplayer.R;

import java.util.ArrayList;

import model.MenuItem;

/**
 * List of labelled entries, chosen by `mode`: 1 the notifications (NotificationHolder, clicks go
 * to ActionClickListener mode 1 with a BackCallback in `callback`), anything else the login menu
 * (PlayerHolder, clicks go to ClickHandler action 12 with the screen and list in `callback`).
 */
public final class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose element type must match `mode`: NotificationItem for 1, MenuItem otherwise.
     */
    public final ArrayList items;
    /**
     * Handed to the click objects as part of this adapter; its expected type depends on `mode`, as
     * the class comment describes.
     */
    public final Object callback;
    /**
     * Fixed at construction; switching mode on a live adapter would mismatch the holders it has
     * already created.
     */
    public final int mode;

    public MenuAdapter(ArrayList items, Object callback, int mode) {
        this.mode = mode;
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
            case 1: // NotificationHolder
                NotificationHolder notificationHolder = (NotificationHolder) holder;
                NotificationItem notification = (NotificationItem) items.get(position);
                notificationHolder.titleText.setText(notification.title);
                notificationHolder.messageText.setText(notification.message);
                // The position is captured at bind time, so if the list changes, the rows must be
                // rebound (notified) for clicks to name the right entry.
                notificationHolder.rowLayout.setOnClickListener(new ActionClickListener(this, notificationHolder, position, 1));
                break;
            default: // PlayerHolder
                PlayerHolder menuHolder = (PlayerHolder) holder;
                MenuItem entry = (MenuItem) items.get(position);
                menuHolder.nameText.setText(entry.name);
                // `icon` is used as a drawable resource id.
                menuHolder.iconImage.setImageResource(entry.icon);
                // Action 12 gets this adapter and the holder, not a position number.
                menuHolder.rowLayout.setOnClickListener(new ClickHandler(this, 12, menuHolder));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is ignored because a single adapter only ever shows one kind of row.
        if (mode == 1) {
            return new NotificationHolder(inflater.inflate(R.layout.row_notification, parent, false));
        }
        return new PlayerHolder(inflater.inflate(R.layout.row_menu, parent, false));
    }
}
