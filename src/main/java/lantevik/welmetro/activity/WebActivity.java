/*
 * Opens a page in a WebView, with the address and title taken from the launching Intent's
 * "web_url" and "page_title" extras. Page loading reports to the progress bar through
 * ProgressWebChromeClient, and a UrlOverrideWebViewClient is set as the page client. The back key
 * steps back through the WebView's history before leaving the screen.
 */
package lantevik.welmetro.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import app.callbacks.ProgressWebChromeClient;
import app.callbacks.UrlOverrideWebViewClient;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import handlers.BackClickListener;

import utils.AppUtils;

public class WebActivity extends AppCompatActivity {

    /**
     * Kept as a field because onBackPressed needs it to check and move back through the page
     * history.
     */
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
        if (Boolean.TRUE.equals(AppConfig.liveFlag)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        Intent myIntent = getIntent();
        String webURL = myIntent.getStringExtra("web_url");
        String webTitle = myIntent.getStringExtra("page_title");
        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(22,this));
        // On a TV box the back arrow is hidden and the remote's back key, handled below, is the
        // way out.
        if (AppUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        TextView tv = findViewById(R.id.tv_page_title);
        tv.setText(webTitle);
        ProgressBar mProgressBar = findViewById(R.id.pb_web);
        webView = findViewById(R.id.web);
        webView.setWebViewClient(new UrlOverrideWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(mProgressBar));
        // JavaScript is turned on before loadUrl, so the first page loads with it enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webURL);
    }

    @Override
    public final void onBackPressed() {
        // For example, after following two links back goes to the previous page twice, and only
        // the third press reaches super and leaves the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed so the remote key also walks the history; other
        // keys go to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
