/*
 * Handles clicks on the interstitial ad screen. Mode 0 opens the configured ad URL, either in an
 * outside app through ACTION_VIEW or inside the app in WebActivity through IntentLauncher. Any
 * other mode clears the shared ad settings in AppConfig and closes the screen.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import config.AppConfig;
import app.launch.IntentLauncher;
import lantevik.welmetro.activity.InterstitialActivity;
import lantevik.welmetro.activity.WebActivity;

public final class InterstitialClickListener implements View.OnClickListener{

    public final int mode;
    public final InterstitialActivity activity;

    public InterstitialClickListener(InterstitialActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                int requestCode = InterstitialActivity.REQUEST_CODE;
                String url = AppConfig.adUrl;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                // Only the exact value "external" opens the link outside the app. Any other value,
                // including an empty one, uses WebActivity with the web_url and page_title extras.
                if (AppConfig.adOpenMode.equals("external")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("web_url", url);
                    intent.putExtra("page_title", "Ads");
                    IntentLauncher.launch(activity, intent, null);
                }
                break;
            }
            default: {
                int requestCode = InterstitialActivity.REQUEST_CODE;
                // Resets the shared ad state to its empty form, with the open mode back to
                // "external", so later readers of AppConfig see no pending ad.
                AppConfig.adExtra = "";
                AppConfig.adOpenMode = "external";
                AppConfig.adUrl = "";
                activity.finish();
            }
        }
    }
}
