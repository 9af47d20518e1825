/*
 * onPreExecute and onPostExecute run on the main thread and frame the download in doInBackground.
 * On success, doInBackground fills time and speed and returns "1"; on any exception it returns
 * "0". On failure, time and speed stay "", so onResult receives "0", "", "".
 */
package speedtest;

import android.os.AsyncTask;

import com.google.gson.internal.bind.ScreenCallbacks;

import config.AppConfig;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Measures the download speed: fetches the file at AppConfig.speedTestUrl and hands the time
 * taken ("850 ms") and the speed ("12.34 Mbps") to the listener's g.
 */
public final class SpeedTestTask extends AsyncTask<String, String, String> {

    public final ScreenCallbacks listener;
    public String time = "";
    public String speed = "";

    public SpeedTestTask(ScreenCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        try {
            // The clock starts before the connection opens, so the time includes connecting as
            // well as reading.
            long start = System.nanoTime();
            URLConnection connection = new URL(AppConfig.speedTestUrl).openConnection();
            connection.connect();
            InputStream stream = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long bytes = 0;
            int read;
            // Bytes are only counted, never kept, so the file size does not affect memory.
            while ((read = stream.read(buffer)) != -1) {
                bytes += read;
            }
            stream.close();
            // At least 1 ms, so a very fast local download does not divide by zero.
            long millis = Math.max(1, (System.nanoTime() - start) / 1000000);
            time = millis + " ms";
            // For example, 1,250,000 bytes in 800 ms is 10,000,000 bits; divided by 1000 that is
            // 10,000, and divided by 800 it gives "12.50 Mbps". Locale.US keeps the decimal point
            // a dot.
            speed = String.format(Locale.US, "%.2f Mbps", bytes * 8 / 1000.0 / millis);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public final void onPostExecute(String result) {
        listener.onResult(result, time, speed);
        super.onPostExecute(result);
    }
}
