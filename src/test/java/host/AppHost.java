/*
 * Drives the app under Robolectric for the tests. stub starts one StubServer, resets the static
 * AppConfig values and points the app's URLs at it; launch creates screens from intents. run
 * advances the main looper's clock in 50 ms steps with short real sleeps, so posted callbacks and
 * background threads both progress. follow chains run with launching each started screen, and
 * texts reads what a screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import config.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: starts the stub server once and points the app's address
 * settings at it, launches screens, and follows each screen the app starts, letting the main
 * looper, its delayed posts and the background tasks run.
 */
public final class AppHost {
    /**
     * Created on the first stub call and reused by later calls, so all tests reach the same base
     * URL while the class stays loaded.
     */
    public static StubServer server;

    private AppHost() {
    }

    public static String stub() throws Exception {
        if (server == null) {
            // Port 0 lets the server take any free port; baseUrl reports the one it got.
            server = StubServer.start(0);
        }
        // AppConfig is static state that the Robolectric sandbox keeps from one test to the next:
        // the panel's ads and notifications come back as the splash of each test loads them.
        AppConfig.isInterstitialAd = Boolean.FALSE;
        AppConfig.interstitialImage = "";
        AppConfig.interstitialLink = "";
        AppConfig.adImageUrl = "";
        AppConfig.adCount = 0;
        AppConfig.notificationList.clear();
        // Picasso gets its context from this provider, so it must be set up before a screen loads
        // an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppConfig.panelUrl = server.baseUrl() + "/api.php";
        AppConfig.appsUrl = server.baseUrl() + "/api.php";
        AppConfig.youtubeUrl = server.baseUrl();
        AppConfig.speedTestUrl = server.baseUrl() + "/speedtest";
        return server.baseUrl();
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // Only explicit intents work here: the component's class name is loaded to build that
            // exact activity.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the activity from create through resume and makes it visible, as a user
            // would first see it.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs the main looper and background work for about the given time. */
    public static void run(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            // idleFor advances the looper's clock 50 ms and runs the posts due by then. The real
            // 20 ms sleep lets worker threads finish network calls and post their results.
            // run(1000) makes 20 steps: 1000 ms of looper time and about 400 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A final idle runs whatever the last sleep posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    public static void longPress(View view) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The view's long-press check is posted on the down event. Running past the timeout lets
        // it fire before the finger lifts.
        run(ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs for the given time, then launches every screen started meanwhile; returns the last. */
    public static Activity follow(Activity current, long millis) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // At most ten hops, so screens that keep starting each other cannot loop forever.
        for (int step = 0; step < 10; step++) {
            run(millis);
            // getNextStartedActivity consumes the intent, so each started screen is launched once.
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next == null) {
                return current;
            }
            current = launch(next);
        }
        return current;
    }

    /** The texts of the views a person sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view hides its whole subtree, since the children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
