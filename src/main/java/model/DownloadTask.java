/*
 * Immutable: all ten values are strings fixed by the constructor, duration included, so any
 * arithmetic on it needs parsing first. The constructor's trailerId argument is kept in the field
 * named trailer.
 */
package model;

/**
 * The details of a movie: release date, duration in minutes, YouTube trailer id and the rest.
 */
public final class DownloadTask {

    public final String name;
    public final String cover;
    public final String releaseDate;
    public final String duration;
    public final String trailer;
    public final String director;
    public final String cast;
    public final String plot;
    public final String genre;
    public final String rating;

    public DownloadTask(String name, String cover, String releaseDate, String duration, String trailerId,
                        String director, String cast, String plot, String genre, String rating) {
        this.name = name;
        this.cover = cover;
        this.releaseDate = releaseDate;
        this.duration = duration;
        this.trailer = trailerId;
        this.director = director;
        this.cast = cast;
        this.plot = plot;
        this.genre = genre;
        this.rating = rating;
    }
}
