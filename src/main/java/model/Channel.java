/*
 * Immutable: all four strings are fixed by the constructor; MultiAdapter shows name and loads
 * icon, keeping its placeholder when icon is empty.
 */
package model;

/**
 * A live channel. For server logins streamId is the stream id; for playlists it is the stream URL
 * itself and group holds the playlist group.
 */
public final class Channel {

    public final String name;
    public final String streamId;
    public final String icon;
    public final String group;

    public Channel(String name, String streamId, String icon, String group) {
        this.name = name;
        this.streamId = streamId;
        this.icon = icon;
        this.group = group;
    }
}
