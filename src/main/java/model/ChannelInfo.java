/*
 * Immutable: the constructor fixes all five strings in the order name, id, icon, rating, group,
 * and rating stays text exactly as passed in.
 */
package model;

/**
 * A movie. For server logins id is the stream id; for playlists it is the stream URL and group
 * holds the playlist group.
 */
public final class ChannelInfo {

    public final String name;
    public final String id;
    public final String icon;
    public final String rating;
    public final String group;

    public ChannelInfo(String name, String id, String icon, String rating, String group) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.rating = rating;
        this.group = group;
    }
}
