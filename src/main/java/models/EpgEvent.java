/*
 * Holds only the programme title, fixed at construction.
 */
package models;

/**
 * A programme of a channel's guide.
 */
public final class EpgEvent {

    public final String title;

    public EpgEvent(String title) {
        this.title = title;
    }
}
