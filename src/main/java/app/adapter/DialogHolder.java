/*
 * Holds the four views of one saved-stream row so ListAdapter can set the title, URL, colour and
 * click without searching the view tree on every bind.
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
 * Row holder for row_url_list, bound by ListAdapter mode 2: a saved stream's title and URL, and
 * `colorView`, which gets one of seven colours by position.
 */
public final class DialogHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView urlText;
    /**
     * Holds only the position-based colour marker; its colour is set by the adapter on each bind,
     * not here.
     */
    public final ImageView colorView;
    public final RelativeLayout rowLayout;

    /**
     * All four ids must exist in row_url_list, since the views are looked up there once when the
     * holder is made.
     */
    public DialogHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_url_list);
        colorView = view.findViewById(R.id.iv_url_color);
        titleText = view.findViewById(R.id.tv_url_title);
        urlText = view.findViewById(R.id.tv_url);
    }
}
