/*
 * Reacts to audio focus changes for RadioActivity: for change codes -2 and -1 only, it asks the
 * activity to pause if the static player is playing; every other code is ignored.
 */
package app.callbacks;

import android.media.AudioManager;

import lantevik.welmetro.activity.RadioActivity;
import androidx.media3.exoplayer.ExoPlayer;

/* Pauses the radio when audio focus is lost. */
public final class RadioAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final RadioActivity radioActivity;

    public RadioAudioFocusListener(RadioActivity radioActivity) {
        this.radioActivity = radioActivity;
    }

    @Override
    public void onAudioFocusChange(int i) {
        ExoPlayer radioPlayer = RadioActivity.exoPlayer;
        if (i == -2 || i == -1) {
            // A null static player is caught here and only printed.
            try {
                if (RadioActivity.exoPlayer.isPlaying()) {
                    radioActivity.pausePlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
