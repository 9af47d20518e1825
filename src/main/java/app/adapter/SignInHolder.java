/*
 * Caches the single text view of a DNS picker row, so binding only sets the name.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

/**
 * Holder for row_dns, one DNS entry in the sign-in screen's picker (ChannelAdapter mode 1).
 */
public final class SignInHolder extends RecyclerView.ViewHolder {

    public final TextView nameText;

    /**
     * Only the tv_dns id is looked up; row_dns needs no other view here.
     */
    public SignInHolder(@NonNull View view) {
        super(view);
        nameText = view.findViewById(R.id.tv_dns);
    }
}
