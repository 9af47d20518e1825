/*
 * Two-step callback for reading a playlist: onStart comes first, then onPlaylistEnd arrives with
 * the status and the channels.
 */
package interfaces;

import java.util.ArrayList;

/**
 * Told when a playlist is being read and when it has been, with the status ("1" on success) and the
 * channels read.
 */
public interface ChannelResultCallback {
    void onStart();

    void onPlaylistEnd(String success, ArrayList response);
}
