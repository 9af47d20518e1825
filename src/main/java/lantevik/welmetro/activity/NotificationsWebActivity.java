/*
 * Shows one notification from AppConfig.notificationList in a WebView. onCreate picks the entry at
 * AppConfig.notificationPosition, sets its title as the page heading and loads its url with
 * JavaScript enabled. A chrome client drives the pb_web progress bar. Back is intercepted so the
 * user pages back through the web history before leaving the screen.
 */
package lantevik.welmetro.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.ProgressWebChromeClient;
import app.callbacks.UrlOverrideWebViewClient;
import app.items.NotificationItem;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import handlers.BackClickListener;

import utils.AppUtils;

/**
 * Shows the notification picked on NotificationsActivity (AppConfig.notificationPosition): its
 * title over its page.
 */
public class NotificationsWebActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_web;
    }

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(22, this));
        if (AppUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        // notificationPosition must index into notificationList, or get throws
        // IndexOutOfBoundsException.
        NotificationItem notification = AppConfig.notificationList.get(AppConfig.notificationPosition);
        ((TextView) findViewById(R.id.tv_page_title)).setText(notification.title);
        webView = findViewById(R.id.web);
        // Both clients are set before loadUrl, so they also handle the first page.
        webView.setWebViewClient(new UrlOverrideWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(findViewById(R.id.pb_web)));
        // JavaScript is enabled before the load, so the first page already runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(notification.url);
    }

    /** Back first walks the page history. */
    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
