/*
 * Extracts the stream files of a movie trailer with YouTubeExtractor and plays one in
 * PlayerSingleURLActivity. The details screen's loading dialog is dismissed whether extraction
 * completes or is cancelled. The activity's loadingDialog and movieInfo are read only when
 * extraction ends, so both must be set by then.
 */
package app.callbacks;

import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.nemosofts.view.youtubeExtractor.VideoMeta;
import androidx.nemosofts.view.youtubeExtractor.YouTubeExtractor;
import androidx.nemosofts.view.youtubeExtractor.YtFile;

import com.sb.koga.iptvplayer.R;

import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;

public final class TrailerExtractorCallback extends YouTubeExtractor {

    public final DetailsMovieActivity activity;

    public TrailerExtractorCallback(DetailsMovieActivity activity, DetailsMovieActivity context) {
        // The same activity is the extractor's context and the target for the dialog and the
        // player launch.
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCancelled(SparseArray<YtFile> sparseArray) {
        // The superclass's cancel handling runs first, then the dialog the details screen showed
        // is closed.
        super.onCancelled(sparseArray);
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
        activity.loadingDialog.dismiss();
        // With a null file map, nothing opens and no toast is shown, though the dialog is already
        // closed.
        if (ytFiles != null) {
            // SparseArray.get returns null for a missing key; then no player opens and a toast
            // says so.
            try{
                // itag 22 is the 720p MP4 stream
                String url = ytFiles.get(22).getUrl();
                Intent intent = new Intent(activity, PlayerSingleURLActivity.class);
                // The player title comes from the movie's name, not from videoMeta.
                intent.putExtra("channel_title", activity.movieInfo.name);
                intent.putExtra("channel_url", url);
                activity.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.err_no_data_found), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
