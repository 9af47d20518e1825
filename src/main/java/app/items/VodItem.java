package app.items;

/**
 * An episode of a series as its list row shows it; rating is a score out of 10 or empty.
 */
public final class VodItem {

    public final String title;
    public final String cover;
    public final String rating;
    public final String duration;
    public final String plot;

    public VodItem(String title, String cover, String rating, String duration, String plot) {
        this.title = title;
        this.cover = cover;
        this.rating = rating;
        this.duration = duration;
        this.plot = plot;
    }
}
