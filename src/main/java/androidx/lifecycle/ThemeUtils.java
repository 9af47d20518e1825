/*
 * Small static helpers that screens call one by one on their own window once it exists: bar
 * colours, keep-screen-on, status-bar hiding, immersive mode for players, keyboard behaviour and
 * dialog full screen. The helpers share no state, and each touches only the window it is given, so
 * their order between themselves does not matter. hideSystemBars is the exception, because it
 * replaces rather than adds flags, as noted below.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The window set-up that every screen of the app runs after its layout is set: theme-coloured
 * system bars, screen kept on, no status bar (players also hide the navigation bar), and the same
 * full screen for the dialogs shown over them.
 */
public final class ThemeUtils {

    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private ThemeUtils() {
    }

    /** Colours the status and navigation bars like the theme's background. */
    public static void applyTheme(Activity activity) {
        // Resolving with resolveRefs true follows any reference, so `value.data` holds the final
        // colour rather than a resource id.
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        // Status and navigation bars get the same resolved colour, so both blend into the screen
        // background.
        activity.getWindow().setStatusBarColor(value.data);
        activity.getWindow().setNavigationBarColor(value.data);
    }

    /** Keeps the screen on while the app is in front, as a TV app watched without touch. */
    public static void applyWindowFlags(Activity activity) {
        // The flag lasts as long as this window is showing and needs no wake lock or matching
        // release call.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Hides the status bar. */
    public static void applyStatusBar(Activity activity) {
        // Added to the window's flags, so it stacks with the keep-screen-on flag instead of
        // replacing it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Players: hides the status and navigation bars until the user swipes them in. */
    public static void hideSystemBars(Activity activity) {
        // setSystemUiVisibility sets the whole visibility value, so any visibility flags set
        // earlier on the decor view are cleared; with IMMERSIVE_STICKY, a swipe shows the bars
        // only briefly and they hide again on their own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Forms: the keyboard opens only when a field is picked, not when the screen opens. */
    public static void hideKeyboard(Activity activity) {
        // ALWAYS_HIDDEN also keeps the keyboard closed when the window comes back into focus, not
        // only when it first opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** A dialog keeps the full screen of the screen below it. */
    public static void applyDialogWindowStyle(Window window) {
        // A dialog has a window of its own and does not inherit the screen's flags, so the
        // dialog's window must get the flag itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
