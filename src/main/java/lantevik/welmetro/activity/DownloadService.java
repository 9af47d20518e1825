/*
 * Runs a one-at-a-time download queue held in the static downloadList and the parallel sources
 * list. onStartCommand appends to both, and only the first entry starts startNext. download()
 * streams on a worker thread, while the queue shrinks only in handleMessage on the main looper.
 * There, a message other than what=1 removes the head, stores the item through ApiTask or shows a
 * toast with the error, then starts the next entry or stops the service. onDestroy sets isStopped,
 * which the worker checks before each write.
 */
package lantevik.welmetro.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.activity.DownloadBinder;

import app.async.ApiTask;
import app.callbacks.DownloadProgressListener;

import downloads.AppContext;

import holder.DownloadHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import model.DownloadItem;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the movies that StreamDataManager.downloadFile queues (START for the first, ADD for
 * the next ones), one after another, each into the file that the intent names. The progress of
 * the running one goes through a DownloadProgressListener into its item; a finished one is
 * recorded in download_movie with its poster, where DownloadActivity lists it.
 */
public class DownloadService extends Service implements Handler.Callback {

    public static DownloadService instance;
    /**
     * The queue, the running download first. Each item is already in its stored form: url is the
     * local file, container the file extension.
     */
    public static final ArrayList<DownloadItem> downloadList = new ArrayList<>();
    /** The address each queued item is fetched from, in the order of downloadList. */
    public final ArrayList<String> sources = new ArrayList<>();
    /** Anything but FALSE once the service has stopped: the running download then ends. */
    public Boolean isStopped = Boolean.FALSE;
    /** On the main looper: what=1 carries the percent done as text, what=0 ends the download. */
    public Handler handler;
    public final DownloadBinder binder = new DownloadBinder(this);
    public DownloadProgressListener progressListener;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // On the main looper with this as its callback, so handleMessage and the queue changes it
        // makes never run on the worker.
        handler = new Handler(Looper.getMainLooper(), this);
        // The holder receives the binder, not the service itself.
        progressListener = new DownloadProgressListener(new DownloadHolder(28, binder));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Requires the item extra plus file_path, file_name, file_container and downloadUrl.
        DownloadItem item = (DownloadItem) intent.getSerializableExtra("item");
        String file = new File(intent.getStringExtra("file_path"), intent.getStringExtra("file_name")).getAbsolutePath();
        // The stored item's url is the local file: file_path /x with file_name a.mp4 gives
        // /x/a.mp4. The remote address goes into sources at the same index.
        downloadList.add(new DownloadItem(item.name, item.streamId, item.streamIcon, file, intent.getStringExtra("file_container")));
        sources.add(intent.getStringExtra("downloadUrl"));
        // START (sent to an empty queue) and ADD both join the queue; only an item that finds it
        // empty starts at once, the others when the one before them is done.
        if (downloadList.size() == 1) {
            startNext();
        }
        return START_NOT_STICKY;
    }

    /** Fetches the first queued item on a worker thread. */
    public final void startNext() {
        // Index 0 is read on the calling thread before the worker starts, so the worker keeps its
        // own source and file even after the lists change.
        String source = sources.get(0);
        File file = new File(downloadList.get(0).url);
        new Thread(() -> download(source, file)).start();
    }

    /**
     * Copies the address into the file, telling the listener each new whole percent. A failure or
     * a stop deletes the part already written; only a failure is reported, as what=0 with its
     * message.
     */
    public final void download(String source, File file) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(source).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length. fraction then stays 0, and only
            // the first chunk reports progress.
            long total = response.body().contentLength();
            long done = 0;
            long start = SystemClock.elapsedRealtime();
            int percent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    // Checked before every chunk, so a stop takes effect within one buffer. The
                    // return skips both the finish post and the error message.
                    if (!Boolean.FALSE.equals(isStopped)) {
                        file.delete();
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // For example, 5,000,000 of 20,000,000 bytes gives fraction 0.25 and percent
                    // 25. Later chunks report only when the whole percent changes.
                    float fraction = total > 0 ? (float) done / total : 0;
                    if ((int) (100 * fraction) != percent) {
                        percent = (int) (100 * fraction);
                        // Elapsed time is clamped to at least 1 ms, so the bytes-per-second figure
                        // never divides by zero.
                        float seconds = Math.max(1, SystemClock.elapsedRealtime() - start) / 1000f;
                        progressListener.onProgress(done, total, fraction, done / seconds);
                    }
                }
            }
            // Posted behind the progress messages, so the last percent arrives before the end.
            handler.post(progressListener::sendFinished);
        } catch (IOException e) {
            file.delete();
            // String.valueOf turns a null exception message into "null", so obj is never null on
            // failure and cannot be taken for success.
            handler.obtainMessage(0, String.valueOf(e.getMessage())).sendToTarget();
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        // what=1 only updates the head's progress; parseInt expects whole-number text.
        if (message.what == 1) {
            // A late percent may come after its download ended.
            if (!downloadList.isEmpty()) {
                downloadList.get(0).progress = Integer.parseInt((String) message.obj);
            }
            return true;
        }
        // The item and its source are removed together, which keeps the two lists aligned. A null
        // obj is treated as success.
        DownloadItem item = downloadList.remove(0);
        sources.remove(0);
        if (message.obj == null) {
            // The poster is saved beside the file's base name, then the row is stored.
            String name = new File(item.url).getName();
            // The base name drops the last extension: a file named a.mp4 gives a.
            new ApiTask(new AppContext(this), item, name.substring(0, name.lastIndexOf('.'))).execute();
        } else {
            Toast.makeText(this, item.name + ": " + message.obj, Toast.LENGTH_SHORT).show();
        }
        // The next entry starts only after the previous one is fully handled, so downloads never
        // overlap.
        if (downloadList.isEmpty()) {
            stopSelf();
        } else {
            startNext();
        }
        return true;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onDestroy() {
        // Anything but FALSE makes a running worker delete its partial file at its next chunk.
        isStopped = Boolean.TRUE;
        downloadList.clear();
        sources.clear();
        instance = null;
        super.onDestroy();
    }
}
