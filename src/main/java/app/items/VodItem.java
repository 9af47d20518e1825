/*
 * Immutable value for one episode row, with every field kept as text; nothing here parses rating
 * or duration.
 */
package app.items;

/**
 * An episode of a series as its list row shows it, with the stream id and container extension the
 * episode player plays it by; rating is a score out of 10 or empty.
 */
public final class VodItem {

    public final String title;
    public final String cover;
    public final String rating;
    public final String duration;
    public final String plot;
    public final String id;
    public final String container;

    /**
     * Seven strings in a fixed order: title, cover, rating, duration, plot, id, container; the
     * compiler cannot catch two that are swapped.
     */
    public VodItem(String title, String cover, String rating, String duration, String plot, String id, String container) {
        this.title = title;
        this.cover = cover;
        this.rating = rating;
        this.duration = duration;
        this.plot = plot;
        this.id = id;
        this.container = container;
    }
}
