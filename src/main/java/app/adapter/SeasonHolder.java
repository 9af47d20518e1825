/*
 * Caches the title and container of one season row; the adapter sets the text and picks the
 * highlight colour on each bind.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

/**
 * Holder for row_category in MultiAdapter's season list; the selected season's title is coloured.
 */
public final class SeasonHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final RelativeLayout rowLayout;

    /**
     * Uses the same row_category ids as CategoryHolder, so both read the same layout.
     */
    public SeasonHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_category);
        titleText = view.findViewById(R.id.tv_category);
    }
}
