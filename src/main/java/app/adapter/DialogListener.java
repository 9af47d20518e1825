/*
 * A single-method callback: the implementer gets the full-list index of the clicked category and
 * loads it.
 */
package app.adapter;

/**
 * Told which category of a category list was clicked, by its index in the full list.
 */
public interface DialogListener {
    void loadCategory(int position);
}
