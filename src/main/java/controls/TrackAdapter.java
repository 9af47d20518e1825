/*
 * Specialises TrackListAdapter with a kind flag. It passes the same PlayerControls to the
 * superclass, so outerView and controlView always refer to one object.
 */
package controls;

/**
 * The track list of one kind, chosen by `mode`: 0 the audio tracks, whose pick is also shown on
 * the settings row of `outerView`, anything else the text tracks.
 */
public final class TrackAdapter extends TrackListAdapter {

    public final int mode;
    public final PlayerControls outerView;

    public TrackAdapter(PlayerControls outerView, int mode) {
        super(outerView);
        this.mode = mode;
        this.outerView = outerView;
    }
}
