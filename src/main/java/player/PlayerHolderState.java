/*
 * Adds mode to RefPair: receiver is stored as first and argument as second, and readers cast both
 * according to mode.
 */
package player;

import refs.RefPair;

/**
 * What a list row hands on: first is the adapter or screen, second the holder or list, and mode
 * says which list it is (2 the login menu, 3 downloaded movies, 4 single streams, 5 users).
 */
public final class PlayerHolderState extends RefPair {

    public final int mode;

    public PlayerHolderState(Object receiver, int mode, Object argument) {
        super(receiver, argument);
        this.mode = mode;
    }
}
