/*
 * Caches the views of one item_movie card, which MovieListAdapter resizes and fills; card is typed
 * as a plain View, so only View methods such as listeners and layout params are used on it.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.nemosofts.view.RoundedImageView;

import com.sb.koga.iptvplayer.R;

import androidx.recyclerview.widget.RecyclerView;

public final class MovieViewHolder extends RecyclerView.ViewHolder {

    public final RoundedImageView posterImage;
    public final TextView ratingText;
    public final TextView titleText;
    public final View card;

    public MovieViewHolder(@NonNull View view) {
        super(view);
        card = view.findViewById(R.id.fd_movie_card);
        posterImage = view.findViewById(R.id.iv_movie);
        ratingText = view.findViewById(R.id.tv_movie_rating);
        titleText = view.findViewById(R.id.tv_movie_title);
    }
}
