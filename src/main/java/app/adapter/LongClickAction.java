package app.adapter;

import android.content.Context;
import android.view.View;

import player.PlayerHolderState;
import screen.ScreenHost;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press handler for movie cards (mode 0), stream-URL rows (1) and user rows (anything else).
 * Every case consumes the event, so releasing after a long press does not also fire the view's
 * click listener.
 */
public final class LongClickAction implements View.OnLongClickListener {

    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int mode;

    public LongClickAction(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (mode) {
            case 0: // MovieListAdapter
                MovieListAdapter movieAdapter = (MovieListAdapter) this.adapter;
                MovieViewHolder movieHolder = (MovieViewHolder) this.holder;
                new ScreenHost(movieAdapter.context, new PlayerHolderState(movieAdapter, 3, movieHolder));
                return true;
            case 1: // ListAdapter with Activity context
                ListAdapter activityAdapter = (ListAdapter) this.adapter;
                DialogHolder dialogHolder = (DialogHolder) this.holder;
                // The adapter's `context` field is cast to Context. That holds only for
                // ListAdapters built with the activity constructor.
                new ScreenHost((Context) activityAdapter.context, new PlayerHolderState(activityAdapter, 4, dialogHolder));
                return true;
            default: // ListAdapter default
                ListAdapter defaultAdapter = (ListAdapter) this.adapter;
                UserInfoHolder userInfoHolder = (UserInfoHolder) this.holder;
                new ScreenHost((Context) defaultAdapter.context, new PlayerHolderState(defaultAdapter, 5, userInfoHolder));
                return true;
        }
    }
}
