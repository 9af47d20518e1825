/*
 * Prints where the app lands from a cold start. It starts the stub server, launches the splash
 * screen, follows each screen it starts, then prints the class and visible texts of the final
 * screen.
 */
package host;

import android.app.Activity;

import lantevik.welmetro.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric creates the application, the stub server runs, the launcher
 * starts, and the screen the app ends on is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + AppHost.stub());
        // Each hop gets 3000 ms of looper time, enough for the splash's delayed start and its
        // panel requests.
        Activity screen = AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppHost.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
