/*
 * Immutable after construction; id is a String, so it compares as text, not as a number.
 */
package app.items;

/**
 * A saved single-stream URL: its row id, title and URL.
 */
public class StreamItem {

    public final String id;
    public final String title;
    public final String url;

    public StreamItem(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
