package app.welmetro.ui;

/**
 * Marks what a settings picker dialog hands its choice to when it is saved.
 */
public interface ResultCallback {
}
