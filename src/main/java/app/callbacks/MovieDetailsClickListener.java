/*
 * Handles the DetailsMovieActivity buttons through one listener class whose actionType chooses the
 * branch. The branches read the activity's shared state: watchHistory for favourites and download
 * records, downloadInfo for the container and download flag, movieInfo for trailer and title, and
 * account for the download URL. Play and download do nothing while downloadInfo is null, and
 * trailer and title dialog wait for movieInfo, so clicks before those loads finish are dropped. A
 * started download posts MovieDetailsTask type 1 so the activity refreshes its progress display.
 */
package app.callbacks;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;
import item.DownloadInfo;
import model.DownloadItem;
import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.PlayerMovieActivity;
import app.dialog.ProgressDialog;
import utils.AppUtils;

/* Click handling for the movie details screen: back, favourite, play, trailer, share and download. */
public final class MovieDetailsClickListener implements View.OnClickListener {

    public final int actionType;
    public final DetailsMovieActivity detailsActivity;

    public MovieDetailsClickListener(DetailsMovieActivity detailsMovieActivity, int i) {
        this.actionType = i;
        this.detailsActivity = detailsMovieActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0: {
                int i = DetailsMovieActivity.INITIAL_VALUE;
                detailsActivity.onBackPressed();
                return;
            }
            case 1:
                int i2 = R.string.fav_success;
                // Toggle: a stream already in "fav_movie" has its row deleted and gets the border
                // icon, otherwise it is added with 0 as the last argument and gets the filled
                // icon. i2 switches from the success text to the removal text only on the delete
                // path.
                if (Boolean.TRUE.equals(detailsActivity.watchHistory.containsItem("fav_movie", detailsActivity.streamId))) {
                    try {
                        Boolean bool = Boolean.TRUE;
                        if (bool.equals(detailsActivity.watchHistory.containsItem("fav_movie", detailsActivity.streamId))) {
                            detailsActivity.watchHistory.database.delete("fav_movie", "stream_id=?", new String[]{detailsActivity.streamId});
                        }
                    } catch (Exception e) {
                        // A failed check or delete is rethrown unchecked, so neither the icon nor
                        // the toast is updated when removal fails.
                        throw new RuntimeException(e);
                    }
                    detailsActivity.favView.setImageResource(R.drawable.ic_favorite_border);
                    i2 = R.string.fav_remove_success;
                } else {
                    detailsActivity.watchHistory.addItem("fav_movie", detailsActivity.streamId, detailsActivity.streamName, detailsActivity.streamIcon, detailsActivity.streamRating, 0);
                    detailsActivity.favView.setImageResource(R.drawable.ic_favorite);
                }
                Toast.makeText(detailsActivity,detailsActivity.getString(i2),Toast.LENGTH_SHORT).show();
                return;
            case 2:
                DownloadInfo downloadInfo = detailsActivity.downloadInfo;
                if (downloadInfo != null) {
                    // Stream id, name and container come from downloadInfo, while rating and icon
                    // come from the activity's own fields.
                    Intent intent = new Intent(detailsActivity, PlayerMovieActivity.class);
                    intent.putExtra("stream_id", downloadInfo.streamId);
                    intent.putExtra("movie_name", downloadInfo.name);
                    intent.putExtra("container", downloadInfo.container);
                    intent.putExtra("stream_rating", detailsActivity.streamRating);
                    intent.putExtra("stream_icon", detailsActivity.streamIcon);
                    detailsActivity.startActivity(intent);
                    return;
                }
                return;
            case 3: {
                // The trailer waits for movieInfo, as feedback does. The loading dialog is shown
                // before the trailer extraction starts.
                if (detailsActivity.movieInfo != null) {
                    detailsActivity.loadingDialog.show();
                    // The trailer value becomes the v query parameter of the /watch path under
                    // AppConfig.youtubeUrl.
                    String url = AppConfig.youtubeUrl + "/watch?v=" + detailsActivity.movieInfo.trailer;
                    new TrailerExtractorCallback(detailsActivity, detailsActivity).extract(url, true, true);
                }
                return;
            }
            case 4:
                // The dialog is only shown once movieInfo is set. Otherwise the click is
                // ignored.
                if (detailsActivity.movieInfo != null) {
                    new ProgressDialog(detailsActivity).show("Movies - "+detailsActivity.movieInfo.name);
                    return;
                }
                return;
            default: {
                int i = DetailsMovieActivity.INITIAL_VALUE;
                Boolean bool = Boolean.TRUE;
                // Without permission it only calls checkPermission again. With permission, a
                // stream marked downloaded shows already_download, one whose id and file extension
                // checkDownload does not report as FALSE shows downloading, and only a FALSE
                // result starts a new download.
                if (bool.equals(detailsActivity.checkPermission())) {
                    DownloadInfo info = detailsActivity.downloadInfo;
                    if (info != null) {
                        Resources resources;
                        int messageId;
                        if (info.downloaded) {
                            resources = detailsActivity.getResources();
                            messageId = R.string.already_download;
                        } else {
                            if (Boolean.FALSE.equals(detailsActivity.watchHistory.checkDownload(detailsActivity.streamId, AppUtils.getFileExtension(detailsActivity.downloadInfo.container)))) {
                                try {
                                    // downloaded is set before the request is sent, so a second
                                    // click on the same downloadInfo shows already_download
                                    // instead of queuing the file twice.
                                    detailsActivity.downloadInfo.downloaded = bool;
                                    // The URL is server URL, "movie/", user name, "/", password,
                                    // "/", stream id, "." and container; for stream 42 with
                                    // container mkv it ends in "/42.mkv".
                                    String url = detailsActivity.account.getServerURL() + "movie/" + detailsActivity.account.getUserName() + "/" + detailsActivity.account.getPassword()
                                            + "/" + detailsActivity.streamId + "." + detailsActivity.downloadInfo.container;
                                    DownloadItem downloadItem = new DownloadItem(detailsActivity.streamName, detailsActivity.streamId, detailsActivity.streamIcon, url,
                                            AppUtils.getFileExtension(detailsActivity.downloadInfo.container));
                                    detailsActivity.vodApi.downloadFile(downloadItem);
                                    new Handler().postDelayed(new MovieDetailsTask(detailsActivity, 1), 0L);
                                    return;
                                } catch (Exception e) {
                                    // A failure while building or queuing is only printed, and
                                    // downloaded stays true, so later clicks report
                                    // already_download.
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            resources = detailsActivity.getResources();
                            messageId = R.string.downloading;
                        }
                        Toast.makeText(detailsActivity, resources.getString(messageId), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    detailsActivity.checkPermission();
                }
                return;
            }
        }
    }
}
