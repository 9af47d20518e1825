/*
 * Base class that keeps the PlayerControls whose settings window shows the track list.
 */
package controls;

/**
 * A list of tracks offered in the settings window of `controlView`.
 */
public class TrackListAdapter {

    public final PlayerControls controlView;

    public TrackListAdapter(PlayerControls controlView) {
        this.controlView = controlView;
    }
}
