/*
 * Empties the app's internal and external cache folders on a background thread. Then, on the main
 * thread, it sets the settings screen's cacheSize to "0 MB" and shows a toast.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sb.koga.iptvplayer.R;

import java.io.File;

import lantevik.welmetro.activity.Setting.SettingActivity;

/**
 * Clears the app's cache off the main thread for the settings screen (mode 3), then shows the
 * cache as empty.
 */
public final class ActivityTask extends AsyncTask<String, String, String> {

    public final SettingActivity activity;
    public final int mode;

    public ActivityTask(SettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final String doInBackground(String... params) {
        delete(activity.getCacheDir());
        delete(activity.getExternalCacheDir());
        return "1";
    }

    /** Deletes what dir holds, folders with their content; dir itself stays. */
    private static void delete(File dir) {
        // dir is null when there is no external cache, and listFiles returns null for a plain
        // file, a missing folder or a read error, so each of these ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
                // The contents are deleted first because File.delete removes a folder only when it
                // is empty.
                file.delete();
            }
        }
    }

    @Override
    public final void onPostExecute(String result) {
        activity.cacheSize = "0 MB";
        Toast.makeText(activity, activity.getString(R.string.g2_cache_cleared), Toast.LENGTH_SHORT).show();
        super.onPostExecute(result);
    }
}
