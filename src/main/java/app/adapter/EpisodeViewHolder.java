/*
 * Caches the views of one row_episodes_list row so ListAdapter's episode mode only sets their
 * contents on bind: thumbnail, title, star rating, duration and plot, with clicks attached to
 * rowLayout. Each lookup happens once per holder, and a view missing from the layout leaves its
 * field null.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sb.koga.iptvplayer.R;

import androidx.recyclerview.widget.RecyclerView;

public final class EpisodeViewHolder extends RecyclerView.ViewHolder {

    public final RatingBar ratingBar;
    public final TextView episodeTitle;
    public final TextView durationText;
    public final TextView plotText;
    public final RelativeLayout rowLayout;
    public final ImageView thumbnail;

    public EpisodeViewHolder(@NonNull View view) {
        super(view);
        thumbnail = view.findViewById(R.id.iv_episodes);
        episodeTitle = view.findViewById(R.id.tv_episodes);
        ratingBar = view.findViewById(R.id.rb_episodes_list);
        durationText = view.findViewById(R.id.tv_duration);
        plotText = view.findViewById(R.id.tv_plot);
        rowLayout = view.findViewById(R.id.rl_episodes);
    }
}
