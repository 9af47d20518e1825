/*
 * Both references are final Objects set once by the constructor; readers cast them back to what
 * they hold.
 */
package refs;

/**
 * Two references handed on together, such as a screen and the list it shows.
 */
public class RefPair {

    public final Object first;
    public final Object second;

    public RefPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
