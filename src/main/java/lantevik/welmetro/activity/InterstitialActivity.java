/*
 * Shows a full-screen image loaded with Picasso from a configured address, with one click listener
 * on the image and another on a close button. The progress bar is kept in a public field so other
 * objects handed this activity can reach it.
 */
package lantevik.welmetro.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import com.squareup.picasso.Picasso;

import utils.AppUtils;

import app.callbacks.DialogHolder;
import app.callbacks.InterstitialClickListener;

public class InterstitialActivity extends AppCompatActivity {

    public ProgressBar adProgressBar;
    public static final int REQUEST_CODE = 0;

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_interstitial;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape is enforced only when the live flag is Boolean.TRUE.
        if (Boolean.TRUE.equals(AppConfig.liveFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ThemeUtils.applyTheme(this);
        ThemeUtils.applyWindowFlags(this);
        ThemeUtils.applyStatusBar(this);

        adProgressBar = findViewById(R.id.pb_ads);

        ImageView adImageView = findViewById(R.id.iv_ads);

        // The image loads asynchronously; DialogHolder with selector 1 receives Picasso's success
        // or error callback.
        Picasso.get().load(AppConfig.interstitialImage).into(adImageView, new DialogHolder(this, 1));

        // The image and the close icon share a listener class; selector 0 handles image taps and 1
        // the close button.
        adImageView.setOnClickListener(new InterstitialClickListener(this, 0));

        findViewById(R.id.iv_ads_close).setOnClickListener(new InterstitialClickListener(this, 1));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home on key-down, returning true; other keys fall through to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
