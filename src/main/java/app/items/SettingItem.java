/*
 * Immutable pair set once in the constructor; two rows that share a title cannot be told apart by
 * a click.
 */
package app.items;

/**
 * A row of the settings list: its title, by which a click is matched, and its icon.
 */
public final class SettingItem {

    public final String title;
    public final int icon;

    public SettingItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
