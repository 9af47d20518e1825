/*
 * Drives the controls of PlayerLiveActivity. Every channel action works on the entry at
 * AppConfig.liveIndex in the shared AppConfig.channels list, so that index must be valid when a
 * control is clicked. Favourites are kept in the fav_live table of the activity's historyStore,
 * keyed by stream id. Mode 4 passes the current stream id to MultipleScreenActivity and closes the
 * player, and modes 5 and 6 leave the channel stepping to the activity.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import java.net.CookieManager;

import app.common.VisibilityListener;
import config.AppConfig;
import model.Channel;
import lantevik.welmetro.activity.MultipleScreenActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;

/**
 * One listener class for several player controls. The mode is fixed when the listener is built and
 * picks the action; any mode above 6 opens the channel list.
 */
public final class PlayerLiveClickListener implements View.OnClickListener {

    public final int mode;
    public final PlayerLiveActivity activity;

    public PlayerLiveClickListener(PlayerLiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // The retry control is hidden and the spinner shown before playCurrentChannel
                // starts the stream again.
                activity.resetButton.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.playCurrentChannel();
                break;
            case 1: {
                CookieManager cookieManager = PlayerLiveActivity.COOKIE_MANAGER;
                activity.finish();
                break;
            }
            case 2:
                // Asks to play when nothing is playing and to pause when something is. The icon is
                // then chosen from isPlaying() as read right after this request.
                activity.player.setPlayWhenReady(!activity.player.isPlaying());
                activity.playButton.setImageResource(Boolean.TRUE.equals(activity.player.isPlaying()) ? R.drawable.ic_pause : R.drawable.ic_play);
                break;
            case 3:
                // Favourite state is looked up by the current channel's stream id, so the button
                // acts as a toggle.
                if (Boolean.TRUE.equals(activity.historyStore.containsItem(
                        "fav_live",
                        ((Channel) AppConfig.channels.get(AppConfig.liveIndex)).streamId
                ))) {
                    String streamId = ((Channel) AppConfig.channels.get(AppConfig.liveIndex)).streamId;
                    try {
                        // The delete binds streamId as a parameter of the "stream_id=?" clause.
                        // Any exception is rethrown unchecked, so the icon and the toast below are
                        // then skipped.
                        if (Boolean.TRUE.equals(activity.historyStore.containsItem("fav_live", streamId))) {
                            activity.historyStore.database.delete("fav_live", "stream_id=?", new String[]{streamId});
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    activity.favButton.setImageResource(R.drawable.ic_favorite_border);
                    Toast.makeText(activity, activity.getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();
                } else {
                    // Otherwise the whole current Channel is stored under fav_live, and the icon
                    // and message show that it was added.
                    activity.historyStore.addItem(
                            "fav_live",
                            (Channel) AppConfig.channels.get(AppConfig.liveIndex),
                            0
                    );
                    activity.favButton.setImageResource(R.drawable.ic_favorite);
                    Toast.makeText(activity, activity.getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
                }
                break;
            case 4: {
                CookieManager cookieManager = PlayerLiveActivity.COOKIE_MANAGER;
                Intent intent = new Intent(activity, MultipleScreenActivity.class);
                // MultipleScreenActivity receives is_player set to true and the current stream id.
                // Finishing the player afterwards takes it off the back stack.
                intent.putExtra("is_player", true);
                intent.putExtra("stream_id", ((Channel) AppConfig.channels.get(AppConfig.liveIndex)).streamId);

                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 5: {
                CookieManager cookieManager = PlayerLiveActivity.COOKIE_MANAGER;
                activity.previousChannel();
                break;
            }
            case 6: {
                CookieManager cookieManager = PlayerLiveActivity.COOKIE_MANAGER;
                activity.nextChannel();
                break;
            }
            default:
                // The visibility listener is optional; when set, it is told the controls are
                // hidden before the channel list opens.
                VisibilityListener visibilityListener = activity.playerView.visibilityListener;
                if (visibilityListener != null) {
                    visibilityListener.notifyHidden();
                }
                activity.backHandler.open();
        }
    }
}
