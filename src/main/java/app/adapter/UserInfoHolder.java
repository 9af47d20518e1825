/*
 * Caches the three text lines and the container of one saved-user row, so binding only sets the
 * text and a click listener.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

/**
 * Row holder for row_users_list, bound by ListAdapter's default mode: a saved user's name with
 * its type, the URL line and the user-name line.
 */
public final class UserInfoHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView urlText;
    public final TextView detailText;
    public final RelativeLayout rowLayout;

    /**
     * The four ids must exist in row_users_list; they are looked up once when the holder is made.
     */
    public UserInfoHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_users_list);
        titleText = view.findViewById(R.id.tv_users_name);
        urlText = view.findViewById(R.id.tv_users_url);
        detailText = view.findViewById(R.id.tv_users_user_name);
    }
}
