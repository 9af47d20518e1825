/*
 * Holds only the name, fixed when the object is built.
 */
package model;

/**
 * The details of the series that the details screen shows.
 */
public final class SeriesInfo {

    public final String name;

    public SeriesInfo(String name) {
        this.name = name;
    }
}
