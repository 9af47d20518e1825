/*
 * Screen that lists the entries of AppConfig.notificationList in a vertical RecyclerView through a
 * MenuAdapter, or shows an empty placeholder when the list has none. The list is read straight
 * from the shared AppConfig field rather than copied, and it is checked once during onCreate. The
 * back icon and the adapter's callback are both built with 12 and this activity. Back and Home
 * keys are handled in onKeyDown because the back icon is hidden on TV boxes.
 */
package lantevik.welmetro.activity;

import app.adapter.MenuAdapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ThemeUtils;
import androidx.nemosofts.AppCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import callback.BackCallback;

import ui.ViewUtils;

import handlers.BackClickListener;

import utils.AppUtils;

public class NotificationsActivity extends AppCompatActivity {

    @Override
    public final int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public final int setLayoutResourceId() {
        return R.layout.activity_notifications;
    }

    public FrameLayout emptyLayout;
    public RecyclerView recyclerView;
    public static final int DEFAULT_VALUE = 0;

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
        findViewById(R.id.iv_back_page).setOnClickListener(new BackClickListener(12, this));

        if (AppUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        emptyLayout = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        ViewUtils.setupRecyclerView(recyclerView);
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
        recyclerView.setHasFixedSize(true);

        // An adapter is attached only when there are items. With an empty list the RecyclerView
        // stays without an adapter, and updateEmptyState shows the placeholder.
        if (!AppConfig.notificationList.isEmpty()){
            MenuAdapter adapter = new MenuAdapter(AppConfig.notificationList, new BackCallback(12, this), 1);
            recyclerView.setAdapter(adapter);
        }

        // This must run after the views are found, because it reads both fields. Later changes to
        // the list show up only if this method is called again.
        updateEmptyState();
    }

    public final void updateEmptyState() {
        if (AppConfig.notificationList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking a second copy of the empty view.
            emptyLayout.removeAllViews();
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout params in layout_empty are not
            // applied, so addView uses the frame's defaults.
            View mainView = layoutInflater.inflate(R.layout.layout_empty, null);
            emptyLayout.addView(mainView);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * As in the other screens, only ACTION_DOWN events for BACK and HOME are consumed. All other
     * keys fall through to the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.openHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
