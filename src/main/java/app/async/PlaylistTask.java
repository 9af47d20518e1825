/*
 * A thin AsyncTask around TaskRunner: onPreExecute tells the callback the read is starting,
 * doInBackground runs the reader, and onPostExecute hands the reader's result code and entries to
 * the callback. The reader is built in the constructor and gathers the entries in its own
 * `results`, which is read only after the background step finishes.
 */
package app.async;

import android.os.AsyncTask;

import androidx.nemosofts.AppCompatActivity;

import interfaces.ChannelResultCallback;

/**
 * Reads an M3U playlist for a login, from a content URI (isUri TRUE) or a URL, and hands its
 * entries to the callback. The reading is TaskRunner's (mode 3).
 */
public final class PlaylistTask extends AsyncTask<String, String, String> {

    public final ChannelResultCallback callback;
    public final TaskRunner reader;

    public PlaylistTask(AppCompatActivity activity, Boolean isUri, String url, ChannelResultCallback callback) {
        this.callback = callback;
        // The reader gets the same callback, the activity and the source, so the task itself holds
        // no playlist state.
        this.reader = new TaskRunner(activity, isUri, url, callback);
    }

    @Override
    public final void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        // The reader's return value becomes `result` for onPostExecute unchanged.
        return reader.runTask();
    }

    @Override
    public final void onPostExecute(String result) {
        // Runs on the main thread after the read, with whatever the reader collected, whether it
        // succeeded or not.
        callback.onPlaylistEnd(result, reader.results);
        super.onPostExecute(result);
    }
}
