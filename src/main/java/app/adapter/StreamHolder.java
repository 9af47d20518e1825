/*
 * Caches the logo, name and container of one grid cell, so binding only loads the logo and sets
 * the text and click.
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
 * Holder for row_channel in MultiAdapter's channel grid (mode 0): a channel's logo and name.
 */
public final class StreamHolder extends RecyclerView.ViewHolder {

    public final ImageView logoImage;
    public final TextView titleText;
    public final RelativeLayout rowLayout;

    /**
     * The three ids must exist in row_channel; they are looked up once per holder.
     */
    public StreamHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_channel);
        logoImage = view.findViewById(R.id.iv_channel);
        titleText = view.findViewById(R.id.tv_channel);
    }
}
