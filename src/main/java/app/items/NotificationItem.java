/*
 * Immutable value holding the three strings of one notification; every field is set once in the
 * constructor and never changes.
 */
package app.items;

/**
 * A notification from the panel; url is the page that the notification screen opens.
 */
public final class NotificationItem {

    public final String title;
    public final String message;
    public final String url;

    public NotificationItem(String title, String message, String url) {
        this.title = title;
        this.message = message;
        this.url = url;
    }
}
