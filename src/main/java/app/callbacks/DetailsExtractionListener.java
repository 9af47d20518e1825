/*
 * Takes the result of a YouTube stream extraction for the series details screen and passes the URL
 * stored under key 22 to the single-URL player, titled with the series name. Both completion and
 * cancellation first dismiss the activity's progress dialog.
 */
package app.callbacks;

import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.nemosofts.view.youtubeExtractor.VideoMeta;
import androidx.nemosofts.view.youtubeExtractor.YouTubeExtractor;
import androidx.nemosofts.view.youtubeExtractor.YtFile;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.DetailsSeriesActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;

public final class DetailsExtractionListener extends YouTubeExtractor {

    public final DetailsSeriesActivity activity;

    /**
     * Only context is handed to the extractor. The activity field is what both callbacks use.
     */
    public DetailsExtractionListener(DetailsSeriesActivity activity, DetailsSeriesActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCancelled(SparseArray<YtFile> ytFiles) {
        super.onCancelled(ytFiles);
        // Cancellation only ends the wait. No player is started.
        activity.progressDialog.dismiss();
    }

    @Override
    public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
        activity.progressDialog.dismiss();
        if (ytFiles != null) {
            try {
                // If there is no entry for key 22, get returns null and the call throws. The catch
                // says so in a toast, and no player opens. A null map opens nothing either.
                String downloadUrl = ytFiles.get(22).getUrl();
                Intent intent = new Intent(activity, PlayerSingleURLActivity.class);
                intent.putExtra("channel_title", activity.seriesTitle);
                intent.putExtra("channel_url", downloadUrl);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.err_no_data_found), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
