/*
 * Caches the three views of one poster row so the movie grid only sets the name, loads the poster
 * and attaches the click when binding.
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
 * Holder for row_poster in EpisodeListAdapter's movie grid: the poster and the movie's name.
 */
public final class EpisodeHolder extends RecyclerView.ViewHolder {

    public final ImageView posterImage;
    public final TextView titleText;
    public final RelativeLayout rowLayout;

    /**
     * The views are looked up once in row_poster; SeriesHolder reads the same three ids from the
     * same layout.
     */
    public EpisodeHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_poster);
        posterImage = view.findViewById(R.id.iv_poster);
        titleText = view.findViewById(R.id.tv_poster);
    }
}
