/*
 * Immutable entry fixed by its constructor; since the saved playlist is keyed by these field
 * names, renaming a field changes what the loaders find.
 */
package model;

/**
 * One entry of an M3U playlist. Its field names are the keys that the playlist loaders read back
 * from the saved "json_playlist".
 */
public final class ChannelItem {

    public final String name;
    public final String url;
    public final String logo;
    public final String group;

    public ChannelItem(String name, String url, String logo, String group) {
        this.name = name;
        this.url = url;
        this.logo = logo;
        this.group = group;
    }
}
