/*
 * One adapter serves two item kinds in a single list. getItemViewType tells a SeriesItem apart
 * from anything else, onCreateViewHolder builds the matching holder from the one row_poster
 * layout, and onBindViewHolder branches on the holder's class to cast the item and pick the
 * ClickHandler action. The listener is kept as a plain Object, so the action number decides which
 * interface it is used as. The item list is the caller's object, so the caller changes its
 * contents and notifies the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickHandler;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import model.ChannelInfo;
import model.SeriesItem;

/**
 * Poster grid of the movie and series screens and of search. Each item's type picks its row:
 * movies (ChannelInfo) get an EpisodeHolder whose click goes to the listener as an EpisodeAdapter
 * (ClickHandler action 9), series (SeriesItem) a SeriesHolder whose click goes to it as an
 * AdapterItemListener (action 13). Search hands both kinds through the series constructor.
 */
public final class EpisodeListAdapter extends RecyclerView.Adapter {

    /**
     * A raw list that may mix ChannelInfo and SeriesItem; every element must be one of the two, or
     * the cast while binding throws.
     */
    public final ArrayList items;
    /**
     * Stored without a type because it is either an EpisodeAdapter or an AdapterItemListener,
     * depending on the constructor used.
     */
    public final Object listener;

    /**
     * Movie grid. The context is the screen; rows take theirs from their own views.
     */
    public EpisodeListAdapter(Context context, ArrayList items, EpisodeAdapter listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Series grid.
     */
    public EpisodeListAdapter(Context context, ArrayList items, AdapterItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: [ChannelInfo, SeriesItem] gives view types 0 and 1; an element of any other
        // class gets 0 and then fails the ChannelInfo cast while binding.
        return items.get(position) instanceof SeriesItem ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class follows from the view type of the same position, so it safely stands
        // for the item's kind.
        if (holder instanceof SeriesHolder) {
            SeriesHolder seriesHolder = (SeriesHolder) holder;
            SeriesItem show = (SeriesItem) items.get(position);
            seriesHolder.titleText.setText(show.name);
            // An empty cover is loaded as "null", which fails and leaves the placeholder.
            Picasso.get().load(show.cover.isEmpty() ? "null" : show.cover)
                    .placeholder(R.color.bg_color_load)
                    .into(seriesHolder.posterImage);
            // Action 13 is the series click.
            seriesHolder.rowLayout.setOnClickListener(new ClickHandler(this, 13, seriesHolder));
        } else {
            EpisodeHolder movieHolder = (EpisodeHolder) holder;
            ChannelInfo movie = (ChannelInfo) items.get(position);
            movieHolder.titleText.setText(movie.name);
            // An empty icon becomes "null" for the same reason as the series cover above, so the
            // load fails and the placeholder colour stays.
            Picasso.get().load(movie.icon.isEmpty() ? "null" : movie.icon)
                    .placeholder(R.color.bg_color_load)
                    .into(movieHolder.posterImage);
            // Action 9 is the movie click.
            movieHolder.rowLayout.setOnClickListener(new ClickHandler(this, 9, movieHolder));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poster, parent, false);
        // Both holders are built on the same row_poster layout; only the view type decides which
        // class wraps it.
        return viewType == 1 ? new SeriesHolder(view) : new EpisodeHolder(view);
    }
}
