/*
 * A plain title row, with its views looked up once when the holder is made so that binding only
 * sets text and colour on them.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

/**
 * Row holder for row_category: CategoryAdapter's categories and ChannelAdapter's plain channel
 * lists (EPG and radio). `titleText` is coloured when its row is the selected one.
 */
public final class CategoryHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final RelativeLayout rowLayout;

    public CategoryHolder(@NonNull View view) {
        super(view);
        // The views are looked up by id in row_category; an adapter that binds this holder needs
        // both ids in the inflated layout.
        rowLayout = view.findViewById(R.id.rl_category);
        titleText = view.findViewById(R.id.tv_category);
    }
}
