/*
 * A RecyclerView adapter that also implements Filterable, so the search watcher can narrow it.
 * Both lists start as the caller's own list; getFilter builds a new list of matches from
 * `fullList` and swaps it into `displayedList`, leaving `fullList` untouched. The highlight is
 * worked out by object identity against `fullList`, so it stays on the same category however the
 * displayed list is narrowed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickHandler;

import com.sb.koga.iptvplayer.R;

import item.CategoryItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Category list beside the paged grids. `fullList` holds every category and `displayedList` the
 * ones whose name matches the search text. The category at `selectedPosition` of the full list is
 * highlighted, and a click goes through ClickHandler action 4 to `listener`.
 */
public final class CategoryAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Used only to resolve the highlight and normal text colours while binding.
     */
    public final Context context;
    /**
     * The caller's own list object, not a copy, so categories the caller adds or removes are seen
     * by the next filter pass.
     */
    public final ArrayList<CategoryItem> fullList;
    /**
     * Every position the RecyclerView hands to this adapter indexes this list, which may be
     * shorter than `fullList` after filtering.
     */
    public ArrayList<CategoryItem> displayedList;
    public final DialogListener listener;
    /**
     * An index into `fullList`, not into the displayed list; 0 highlights the first category until
     * another is chosen.
     */
    public int selectedPosition = 0;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories, DialogListener listener) {
        this.context = context;
        this.fullList = categories;
        // Both fields point at one list until the first filter result replaces `displayedList`.
        this.displayedList = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return displayedList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        CategoryItem category = displayedList.get(position);
        categoryHolder.titleText.setText(category.name);
        // The same object stands in both lists, so the highlight follows the category through a
        // filtered list.
        boolean selected = selectedPosition < fullList.size() && category == fullList.get(selectedPosition);
        // Example: with fullList [News, Sport, Music], selectedPosition 1 and query "sp",
        // displayedList is [Sport]; row 0 holds the same object as fullList.get(1), so it gets
        // color_select. An index past the end of `fullList` highlights no row instead of throwing.
        categoryHolder.titleText.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_select : android.R.color.white));
        // Each bind attaches a fresh ClickHandler with action 4, the adapter and the holder,
        // replacing whatever listener the recycled row had before.
        categoryHolder.rowLayout.setOnClickListener(new ClickHandler(this, 4, categoryHolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params come from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        return new CategoryHolder(view);
    }

    /**
     * Highlights the category at this index of the full list.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row, so both the previously highlighted row and the new one repaint.
        notifyDataSetChanged();
    }

    /**
     * Keeps the categories whose name contains the text, ignoring case; an empty text keeps all.
     */
    @Override
    public Filter getFilter() {
        // A new Filter is made on every call, and ActivityAction calls this on every keystroke, so
        // the filters share nothing but the adapter's fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // A null text becomes "", which every name contains, so clearing the field brings
                // back every category; Locale.ROOT keeps the lowercasing free of the device
                // locale's own case rules.
                String query = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
                ArrayList<CategoryItem> matches = new ArrayList<>();
                for (CategoryItem category : fullList) {
                    // Example: query "sp" keeps "Sports HD" and "ESPN" and drops "News".
                    if (category.name.toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(category);
                    }
                }
                FilterResults results = new FilterResults();
                // A new list each pass, so `fullList` is never narrowed and a later, shorter query
                // can widen the result again.
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the main thread; from here on, positions index the matches, and the
                // highlight check above still works because the same objects are shared.
                displayedList = (ArrayList<CategoryItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
