/*
 * Every setting row is shown on the shared row_menu layout through PlayerHolder, and the list has
 * a single view type. Each row's click is an ActionClickListener in mode 2 that carries this
 * adapter and the row's bound position, so the screen reached through `callback` can tell which
 * setting was picked.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.items.SettingItem;

import callback.BackCallback;

import com.sb.koga.iptvplayer.R;

import java.util.ArrayList;

/**
 * The settings list: each row shows a SettingItem's icon and title, and a click goes through
 * ActionClickListener mode 2 to the screen that `callback` holds.
 */
public final class SettingAdapter extends RecyclerView.Adapter {

    public final ArrayList items;
    /**
     * Reached by the click objects through this adapter; it holds the screen the settings click is
     * reported to.
     */
    public final BackCallback callback;

    public SettingAdapter(ArrayList items, BackCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder here is a PlayerHolder, since onCreateViewHolder makes no other kind.
        PlayerHolder settingHolder = (PlayerHolder) holder;
        SettingItem setting = (SettingItem) items.get(position);
        settingHolder.nameText.setText(setting.title);
        settingHolder.iconImage.setImageResource(setting.icon);
        // The bound position goes with the click, so the list must be notified and rebound after
        // any change for it to stay right.
        settingHolder.rowLayout.setOnClickListener(new ActionClickListener(this, settingHolder, position, 2));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same row layout as MenuAdapter's menu, so settings and menu entries look alike.
        return new PlayerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu, parent, false));
    }
}
