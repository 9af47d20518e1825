/*
 * Caches the name text and row container of one row_users_list_d row, which ListAdapter mode 0
 * fills and makes clickable.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sb.koga.iptvplayer.R;

import androidx.recyclerview.widget.RecyclerView;

public final class UserViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameText;
    public final RelativeLayout rowLayout;

    public UserViewHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_users_list);
        nameText = view.findViewById(R.id.tv_users_name);
    }
}
