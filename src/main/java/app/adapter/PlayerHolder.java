/*
 * Caches the icon, label and row container of one icon-and-label row, so both adapters that use it
 * only set a resource, a text and a click.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

/**
 * Holder for row_menu, an icon and a label: MenuAdapter's login menu and SettingAdapter's rows.
 */
public final class PlayerHolder extends RecyclerView.ViewHolder {

    public final ImageView iconImage;
    public final TextView nameText;
    public final RelativeLayout rowLayout;

    /**
     * Looked up once in row_menu; MenuAdapter and SettingAdapter both inflate that layout for this
     * holder.
     */
    public PlayerHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_menu);
        iconImage = view.findViewById(R.id.iv_menu);
        nameText = view.findViewById(R.id.tv_menu);
    }
}
