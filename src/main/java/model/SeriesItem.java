/*
 * Immutable: name, seriesId, cover and rating are strings fixed by the constructor, with rating
 * kept as text rather than a number.
 */
package model;

/**
 * A series in a category list or a search result.
 */
public final class SeriesItem {

    public final String name;
    public final String seriesId;
    public final String cover;
    public final String rating;

    public SeriesItem(String name, String seriesId, String cover, String rating) {
        this.name = name;
        this.seriesId = seriesId;
        this.cover = cover;
        this.rating = rating;
    }
}
