/*
 * Immutable pairing of a media3 track group, the index of one format within it, and the text shown
 * for that format in the settings list.
 */
package controls;

import androidx.media3.common.Tracks;

/**
 * One track that a player's settings window offers: the track at `trackIndex` of `group`, shown
 * as `label`.
 */
public final class TrackInfo {

    public final Tracks.Group group;
    public final int trackIndex;
    public final String label;

    public TrackInfo(Tracks.Group group, int trackIndex, String label) {
        this.group = group;
        this.trackIndex = trackIndex;
        this.label = label;
    }
}
