/*
 * Stateless helpers that the screens call directly. One shared OkHttpClient serves the blocking
 * panel POSTs, and the formatters turn panel strings into display text. Everything is static, so
 * the screens share nothing here except the HTTP client.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lantevik.welmetro.activity.SelectPlayerActivity;
import lantevik.welmetro.activity.UI.OneUIActivity;
import lantevik.welmetro.activity.UI.PlaylistActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import prefs.PrefsManager;

/**
 * Small helpers shared by the screens: the home screen, the device kind, the theme background,
 * the panel requests and the formatting of dates, durations, ratings and file names.
 */
public final class AppUtils {

    /**
     * One client for the whole app, so OkHttp's connection pool and threads are reused across
     * requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AppUtils() {
    }

    /**
     * Opens the home screen of the stored login type over a new task, so back leaves the app from
     * there: the playlist or single-stream screen, the One UI screen for server logins, and the
     * login choice when nobody is logged in.
     */
    public static void openHome(Activity activity) {
        Class<?> home;
        switch (new PrefsManager(activity).getLoginType()) {
            case "playlist":
                home = PlaylistActivity.class;
                break;
            case "single_stream":
                home = SingleStreamActivity.class;
                break;
            case "one_ui":
            case "stream":
                home = OneUIActivity.class;
                break;
            default:
                home = SelectPlayerActivity.class;
        }
        Intent intent = new Intent(activity, home);
        // CLEAR_TASK together with NEW_TASK removes every screen of the current task before the
        // home starts. finish() then closes the calling screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Back may close the screen at once when another screen of the app lies below it. */
    public static boolean canExitDirectly(Activity activity) {
        // isTaskRoot is false whenever another activity of this task lies below, so pressing back
        // there returns to it rather than leaving the app.
        return !activity.isTaskRoot();
    }

    /** The drawable or colour resource of the screen theme's window background. */
    public static int getThemeBackground(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a theme attribute that points to another attribute is followed
        // to the final resource id.
        context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.resourceId;
    }

    public static boolean isTablet(Context context) {
        // The masked size bits are ordered small < normal < large < xlarge, so this check is true
        // for both large and xlarge screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the app runs on a TV (no touch back button, no battery). */
    public static boolean isTvBox(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The width of one tile when the screen width is shared by that many columns. */
    public static int computeItemWidth(Context context, int columns) {
        // Integer division drops the remainder: 1920 px over 7 columns gives 274 px each, 2 px
        // short in total. columns must be positive.
        return context.getResources().getDisplayMetrics().widthPixels / columns;
    }

    /** A short message over the view, such as the player's new resize mode. */
    public static void showLabel(View view, String text) {
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** POSTs the form to the url and returns the response body. */
    public static String fetchWithRequest(String url, RequestBody body) throws IOException {
        // execute blocks the calling thread, so callers must be off the main thread, as
        // CategoryTask's doInBackground is.
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response once its body has been read into a String, which
        // frees the pooled connection.
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Formats a unix time in seconds, as the panel sends exp_date. "0" means the account never
     * expires; text that is no number is shown as it is.
     */
    public static String formatDate(String seconds) {
        try {
            long time = Long.parseLong(seconds);
            // Seconds become milliseconds for Date, so 86400 is the second day after the epoch.
            // The date is formatted in the device's time zone, with English month names from
            // Locale.US.
            return time == 0 ? "Unlimited" : new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(time * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /** "2h 5m", or "45m" under an hour. */
    public static String formatDuration(int hours, int minutes) {
        return hours > 0 ? hours + "h " + minutes + "m" : minutes + "m";
    }

    /** Formats a duration given in seconds, as the panel's duration_secs. */
    public static String formatDuration(String seconds) {
        int secs = Integer.parseInt(seconds);
        // Whole seconds are split into hours and the minutes left over: "3725" gives 1 hour and 62
        // minutes' remainder of 2, so "1h 2m"; "59" gives "0m".
        return formatDuration(secs / 3600, secs % 3600 / 60);
    }

    /** The file extension of a container: "mp4" and ".mp4" both give ".mp4". */
    public static String getFileExtension(String container) {
        // No check for an empty string: "" gives ".".
        return container.startsWith(".") ? container : "." + container;
    }

    /** A 0 to 10 rating as "0" to "5" stars; an empty or unreadable rating gives "0". */
    public static String ratingToStars(String rating) {
        try {
            // The rating is halved and then rounded half up: "7.5" gives 3.75, shown as "4"; "5"
            // gives 2.5, shown as "3".
            return String.valueOf(Math.round(Double.parseDouble(rating) / 2));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** Adult categories, which open only after the parental password. */
    public static boolean isSpecialCategory(String name) {
        // Locale.ROOT keeps lowercasing the same on every device locale, for example under a
        // Turkish locale. A match anywhere in the name counts, so "Kids 18+ Night" is special too.
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.contains("adult") || lower.contains("xxx") || lower.contains("18+");
    }
}
