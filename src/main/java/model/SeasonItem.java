/*
 * The number stays text, and MultiAdapter puts it into its season label as given.
 */
package model;

/**
 * A season of a series, known by its number ("0" for extras).
 */
public final class SeasonItem {

    public final String seasonNumber;

    public SeasonItem(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }
}
