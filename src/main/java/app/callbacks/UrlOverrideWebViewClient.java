/*
 * Keeps link navigation inside the WebView.
 */
package app.callbacks;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every URL in the same view and returns true, so the system does not hand the URL
        // to another app.
        view.loadUrl(url);
        return true;
    }
}
