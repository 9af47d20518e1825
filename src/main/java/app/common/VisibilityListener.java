/*
 * One-method hook; implementers react in notifyHidden after the controls go out of view.
 */
package app.common;

/**
 * Told when the player's controls are hidden.
 */
public interface VisibilityListener {
    void notifyHidden();
}
