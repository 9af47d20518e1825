/*
 * One callback with no arguments, fired after a passed parental password check.
 */
package app.welmetro.ui;

/**
 * Told once the parental password was entered right, so the locked category can load.
 */
public interface ActionListener {
    void onComplete();
}
