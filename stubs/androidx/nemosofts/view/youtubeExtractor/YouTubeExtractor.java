/*
 * Stand-in for the androidx.nemosofts YouTube extractor (not served; YouTube can't be reached
 * here). It fetches the page at the given watch address, which a setting points at the stub
 * server, and reads one stream a line as "itag url", then hands them on by itag.
 */
package androidx.nemosofts.view.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    public YouTubeExtractor(Context context) {
    }

    /**
     * Unlike the library's extractor, which reads YouTube's own pages to find a video's streams,
     * this ignores both flags and fetches youtubeLink itself as itag-url lines.
     */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        SparseArray<YtFile> files = new SparseArray<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(params[0]).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ", 2);
                if (parts.length == 2) {
                    files.put(Integer.parseInt(parts[0]), new YtFile(parts[1]));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return files;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, new VideoMeta());
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
