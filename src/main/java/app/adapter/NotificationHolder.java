/*
 * Caches the title, message and row container of one notification row, so binding only sets two
 * texts and a click listener.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

/**
 * Holder for row_notification in MenuAdapter mode 1: a notification's title and message.
 */
public final class NotificationHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView messageText;
    public final RelativeLayout rowLayout;

    /**
     * The three ids must exist in row_notification; they are looked up once here, not on every
     * bind.
     */
    public NotificationHolder(@NonNull View view) {
        super(view);
        rowLayout = view.findViewById(R.id.rl_notification);
        titleText = view.findViewById(R.id.tv_notification_title);
        messageText = view.findViewById(R.id.tv_notification_message);
    }
}
