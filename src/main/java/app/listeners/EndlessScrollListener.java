/*
 * Subclasses supply onLoadMore; this class only decides when it fires, from the grid's span count
 * and item positions.
 */
package app.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of the paged grids: asks for the next page once a downward scroll shows the
 * last row of what is loaded.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public final GridLayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The last row is reached when the last visible item is within one row (the span count)
        // of the end of the list.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() + layoutManager.getSpanCount() >= layoutManager.getItemCount()) {
            onLoadMore();
        }
    }

    /** Called on every such scroll step; the subclass skips it while a page is loading. */
    public abstract void onLoadMore();
}
