/*
 * Caches the name and container of one text-only channel row, reusing the category row layout.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

/**
 * Holder for row_category in MultiAdapter's channel list (mode 1): a channel's name.
 */
public final class StreamListHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final RelativeLayout rowLayout;

    /**
     * Reads the same row_category ids as CategoryHolder and SeasonHolder.
     */
    public StreamListHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_category);
        titleText = view.findViewById(R.id.tv_category);
    }
}
