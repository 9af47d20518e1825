/*
 * Holds an integer kind and an untyped payload, and on run casts the payload to the type that kind
 * expects, then performs one deferred UI action. Kinds 2 to 7 and 10 expect a GridStateChecker
 * whose activity field holds a list screen; each sets a flag to true before that screen's load
 * call. Kind 1 expects a LoadUsersTask and leaves the add-single-URL screen for
 * SingleStreamActivity. Kinds 0, 8 and 9 start a playlist login, an episode load or a radio
 * LoadTask. The default kind clears a CustomPlayerView's error display. A payload of the wrong
 * class for its kind fails with ClassCastException when run.
 */
package app.callbacks;

import android.content.Intent;

import java.net.CookieManager;

import androidx.media3.exoplayer.ExoPlayer;
import lantevik.welmetro.activity.AddPlaylistActivity;
import lantevik.welmetro.activity.AddSingleURLActivity;
import lantevik.welmetro.activity.FilterActivity;
import lantevik.welmetro.activity.FilterPlaylistActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.PlayerEpisodesActivity;
import lantevik.welmetro.activity.RadioActivity;
import lantevik.welmetro.activity.SeriesActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;
import lantevik.welmetro.util.player.CustomPlayerView;

public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run(). For example, kind 4 needs a GridStateChecker whose activity is
     * a LiveTvActivity.
     */
    public final int kind;
    /**
     * Untyped on purpose: each branch casts it itself, so the creator must pair it with the
     * matching kind.
     */
    public final Object payload;

    public DeferredTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AddPlaylistActivity.loginAndOpenPlaylist(
                        (AddPlaylistActivity) ((com.google.gson.internal.bind.ScreenCallbacks) payload).owner
                );
                break;
            // Dismisses the progress dialog first, then opens SingleStreamActivity with CLEAR_TOP
            // and finishes. This matches the navigation branch of AddSingleURLClickListener.
            case 1:
                ((AddSingleURLActivity) ((LoadUsersTask) payload).activity).progressDialog.dismiss();
                Intent intent = new Intent(((AddSingleURLActivity) ((LoadUsersTask) payload).activity), SingleStreamActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((AddSingleURLActivity) ((LoadUsersTask) payload).activity).startActivity(intent);
                ((AddSingleURLActivity) ((LoadUsersTask) payload).activity).finish();
                break;
            // With isSelected true, DialogHolder.onEnd appends new results to the existing adapter
            // through notifyItemInserted instead of building a new one. The flag must therefore be
            // set before loadData runs. Kinds 3, 4, 6 and 10 repeat this pattern.
            case 2:
                ((FilterActivity) ((GridStateChecker) payload).activity).isSelected = true;
                ((FilterActivity) ((GridStateChecker) payload).activity).loadData();
                break;
            case 3:
                ((FilterPlaylistActivity) ((GridStateChecker) payload).activity).isSelected = true;
                ((FilterPlaylistActivity) ((GridStateChecker) payload).activity).loadData();
                break;
            case 4:
                ((LiveTvActivity) ((GridStateChecker) payload).activity).isSelected = true;
                ((LiveTvActivity) ((GridStateChecker) payload).activity).loadData();
                break;
            // For the playlist screens the flag is refreshing and the load call is fetchStreams.
            // DialogHolder.onEnd checks refreshing in the same way it checks isSelected.
            case 5:
                ((LiveTvPlaylistActivity) ((GridStateChecker) payload).activity).refreshing = true;
                ((LiveTvPlaylistActivity) ((GridStateChecker) payload).activity).fetchStreams();
                break;
            case 6:
                ((MovieActivity) ((GridStateChecker) payload).activity).isSelected = true;
                ((MovieActivity) ((GridStateChecker) payload).activity).loadData();
                break;
            case 7:
                ((MoviePlaylistActivity) ((GridStateChecker) payload).activity).refreshing = true;
                ((MoviePlaylistActivity) ((GridStateChecker) payload).activity).fetchStreams();
                break;
            // Here the payload is the PlayerEpisodesActivity itself, not a GridStateChecker.
            case 8:
                CookieManager cookieManager = PlayerEpisodesActivity.cookieManager;
                ((PlayerEpisodesActivity) payload).loadEpisodes();
                break;
            // The payload is the RadioActivity, which is handed to a new LoadTask that runs right
            // away.
            case 9:
                ExoPlayer radioPlayer = RadioActivity.exoPlayer;
                new LoadTask(((RadioActivity) payload)).execute();
                break;
            case 10:
                ((SeriesActivity) ((GridStateChecker) payload).activity).isSelected = true;
                ((SeriesActivity) ((GridStateChecker) payload).activity).loadData();
                break;
            // Every kind above 10 and every negative kind lands here, and all of them need a
            // CustomPlayerView payload.
            default:
                int defaultMode = CustomPlayerView.defaultMode;
                ((CustomPlayerView) payload).setCustomErrorMessage(null); // resetting error message
                ((CustomPlayerView) payload).errorTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ((CustomPlayerView) payload).setHighlight(false);
        }
    }
}
