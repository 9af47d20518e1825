/*
 * Holds the state of a speed list: the owning controls, the offered speeds and the selected
 * position. All are set once by the constructor except selectedIndex, which can change.
 */
package controls;

/**
 * The speeds offered in a player's settings window: `speeds` holds them as a float[], the one
 * playing now is at `selectedIndex`, and `parentView` is the PlayerControls they belong to.
 */
public final class ChannelAdapter {

    public final Object parentView;
    /**
     * Declared as Object even though the constructor takes a float[], so readers cast it back
     * before use.
     */
    public final Object speeds;
    public int selectedIndex;

    public ChannelAdapter(PlayerControls parentView, float[] speeds, int selectedIndex) {
        this.parentView = parentView;
        this.speeds = speeds;
        this.selectedIndex = selectedIndex;
    }
}
