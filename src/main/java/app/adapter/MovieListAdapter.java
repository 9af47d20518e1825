/*
 * Shows downloaded items as poster cards: each row gets the item's name, a poster loaded from a
 * local file, and click and long-click handlers. Card size is computed once in the constructor and
 * reused for every bind, and a TV-box check decides whether the poster is decoded at card size or
 * at a fixed size.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickHandler;
import database.DatabaseHelper;
import model.DownloadItem;
import utils.AppUtils;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import lantevik.welmetro.activity.DownloadActivity;

public final class MovieListAdapter extends RecyclerView.Adapter {

    public final ArrayList items;
    public final Context context;
    public final Boolean wideLayout;
    public final int itemHeight, itemWidth;
    public final DatabaseHelper cache;
    public final com.google.gson.internal.bind.ScreenCallbacks loader;

    public MovieListAdapter(DownloadActivity activity, ArrayList downloadedList, com.google.gson.internal.bind.ScreenCallbacks selector) {
        this.context = activity;
        this.items = downloadedList;
        this.loader = selector;
        this.cache = new DatabaseHelper(activity);
        this.itemWidth = AppUtils.computeItemWidth(activity, 6);
        // Height is the width scaled by 1.15 and truncated to an int by the cast.
        this.itemHeight = (int)((1.15) * this.itemWidth);
        // Boxed Boolean, read below through Boolean.TRUE.equals, so a null counts as false.
        this.wideLayout = AppUtils.isTvBox(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder movieHolder = (MovieViewHolder) holder;

        movieHolder.titleText.setText(((DownloadItem)items.get(position)).name);
        // The rating text is hidden on every download card.
        movieHolder.ratingText.setVisibility(View.GONE);

        movieHolder.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Poster and card are both forced to the computed size, replacing whatever params the
        // layout gave them.
        movieHolder.posterImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        movieHolder.card.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

        try {
            RequestCreator builder = Picasso.get().load(
                ((DownloadItem) items.get(position)).streamIcon.isEmpty() ? "null" : "file://" + ((DownloadItem) items.get(position)).streamIcon
            );
            // On a TV box the image is decoded at card size; elsewhere at a fixed 250×350.
            int width = Boolean.TRUE.equals(wideLayout) ? itemWidth : 250;
            int height = Boolean.TRUE.equals(wideLayout) ? itemHeight : 350;
            builder.resize(width, height);
            builder.centerCrop();
            builder.noFade();
            builder.placeholder(R.color.bg_color_load);
            builder.into(movieHolder.posterImage, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Long press goes to LongClickAction mode 0 and click to ClickHandler mode 6.
        movieHolder.card.setOnLongClickListener(new LongClickAction(this, movieHolder, 0));
        movieHolder.card.setOnClickListener(new ClickHandler(this, 6, movieHolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie, parent, false);
        return new MovieViewHolder(view);
    }
}
