/*
 * Mirrors a WebView's page-load progress on a ProgressBar.
 */
package app.callbacks;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class ProgressWebChromeClient extends WebChromeClient {

    public final ProgressBar progressBar;

    public ProgressWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar stays visible from 0 to 99 and hides only at exactly 100; for example, 60 shows
        // the bar at 60.
        progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }
}
