/*
 * Single-method callback that PreferenceClickListener calls after writing a sort-order flag.
 */
package app.welmetro.ui;

public interface Refreshable {
    void refresh();
}
