/*
 * Fixes live to TRUE on StreamLoadTask, so it filters, sorts and pages the saved playlist's live
 * streams.
 */
package async;

import app.interfaces.ListResultCallback;

import lantevik.welmetro.activity.FilterPlaylistActivity;

/**
 * Loads one page of the saved playlist's live streams in one group for FilterPlaylistActivity, as
 * StreamLoadTask does for the live playlist screen.
 */
public final class PlaylistLoadTask extends StreamLoadTask {

    public PlaylistLoadTask(FilterPlaylistActivity activity, int page, String group, ListResultCallback listener) {
        // Any Context fits here, since only a Context is kept.
        super(activity, page, group, listener, Boolean.TRUE);
    }
}
