/*
 * Adds no state: the constructor hands id, title and url to StreamItem unchanged and in that
 * order.
 */
package model;

import app.items.StreamItem;

/**
 * A row of the "single" table. It is also a StreamItem, since the URL list shows these rows and
 * deletes them by id.
 */
public final class SingleStream extends StreamItem {

    public SingleStream(String id, String title, String url) {
        super(id, title, url);
    }
}
