/*
 * One listener class serves three playlist-screen buttons, chosen by actionType: 0 goes back, 1
 * opens a ConfirmDialog of type 1 whose result goes to a LiveTvPlaylistCallback of action 1, and
 * any other value opens SearchActivity with the "page" extra set to "LivePlaylist".
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import dialog.ConfirmDialog;
import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.SearchActivity;

public final class LiveTvPlaylistClickListener implements View.OnClickListener {

    public final int actionType;
    public final LiveTvPlaylistActivity playlistActivity;

    public LiveTvPlaylistClickListener(LiveTvPlaylistActivity liveTvPlaylistActivity, int i) {
        this.actionType = i;
        this.playlistActivity = liveTvPlaylistActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0:
                int i = LiveTvPlaylistActivity.REQUEST_CODE;
                playlistActivity.onBackPressed();
                return;
            case 1:
                int i2 = LiveTvPlaylistActivity.REQUEST_CODE;
                new ConfirmDialog(playlistActivity, 1, new LiveTvPlaylistCallback(playlistActivity, 1));
                return;
            default:
                int i3 = LiveTvPlaylistActivity.REQUEST_CODE;
                // Every value other than 0 and 1, not only 2, reaches this search branch.
                Intent intent = new Intent(playlistActivity, SearchActivity.class);
                intent.putExtra("page", "LivePlaylist");
                playlistActivity.startActivity(intent);
                return;
        }
    }
}
