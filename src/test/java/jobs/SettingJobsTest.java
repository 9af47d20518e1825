/*
 * Runs the settings screens in Robolectric for a demo user who is signed in to the stub server
 * before each test, with the home activity kept for opening settings and the other sections.
 * settings() opens the menu from home, row() scrolls the menu's RecyclerView so a row exists, and
 * open() clicks a row and follows to its screen. pickLimit, setPassword and report drive the
 * dialogs through ShadowDialog.getLatestDialog(). Results are checked in stored preferences,
 * toasts, the reports the stub server received and the URLs the players play. AppConfig's static
 * fields are shared between tests; the one test that changes appsUrl puts it back before its
 * assertions.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import config.AppConfig;

import host.AppHost;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.MultipleScreenActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.Setting.SettingActivity;
import lantevik.welmetro.activity.Setting.SettingGeneralActivity;
import lantevik.welmetro.activity.Setting.SettingMultiScreenActivity;
import lantevik.welmetro.activity.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsManager;

/**
 * The settings jobs of a user signed in against the stub server: the settings menu, the general,
 * stream format and multiple-screen settings, the parental password and lock, the report to the
 * panel and clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Set by setUp before each test and used for expected stream URLs.
     */
    private String base;
    /**
     * The home screen after sign-in; several tests go back to it while settings screens are still
     * open.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        base = AppHost.stub();
        // Registers Picasso's content provider, which is how Picasso gets its context, because
        // these screens load images through it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Interstitial ads between clicks are the home's job, not these.
        AppConfig.isInterstitialAd = false;
        SignInActivity signIn = AppHost.launch(SignInActivity.class);
        signIn.userNameInput.setText("demo");
        signIn.passwordInput.setText("demo123");
        signIn.urlInput.setText(base);
        signIn.findViewById(R.id.tv_add_user_btn).performClick();
        // The 2000 ms wait covers the sign-in request before the home screen is taken.
        home = AppHost.follow(signIn, 2000);
    }

    @Test
    public void settingsMenuListsTheSettingsAndOpensEach() throws Exception {
        SettingActivity settings = settings();
        // What each row is expected to open: a screen's short class name, a system settings
        // action, a dialog, or null when nothing opens.
        String[] opens = {"SettingGeneralActivity", "SettingFormatActivity", "SettingMultiScreenActivity",
                "NotificationsActivity", "android.settings.APP_NOTIFICATION_SETTINGS", "password dialog",
                null, "android.settings.WIFI_SETTINGS", "NetworkSpeedActivity", "ProfileActivity", "report dialog Feedback"};
        String[] titles = {"General setting", "Stream format", "Multiple screen", "Notifications", "Post notification",
                "Adults content", "Clear cache", "Wi-Fi setting", "Speed test", "Profile", "Feedback"};
        // The menu must have exactly these eleven rows, in this order.
        assertEquals(titles.length, settings.settingList.size());
        for (int i = 0; i < titles.length; i++) {
            View row = row(settings, i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_menu)).getText().toString());
            row.performClick();
            AppHost.run(100);
            // getNextStartedActivity removes the intent it returns, so each row sees only the
            // start it caused.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // For a component, the regex keeps only the part after the last dot; system settings
            // intents have no component and are named by their action.
            String opened = next == null ? null : next.getComponent() != null
                    ? next.getComponent().getShortClassName().replaceAll(".*\\.", "") : next.getAction();
            // The latest dialog may be one dismissed earlier, so only a showing dialog counts, and
            // it is named by a field only that dialog has.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_new_password) != null) {
                opened = "password dialog";
            } else if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_report_title) != null) {
                opened = "report dialog " + ((TextView) dialog.findViewById(R.id.tv_report_title)).getText();
            }
            if (dialog != null) {
                // Dismissing here lets the next row's check see only a dialog that the next row
                // opens itself.
                dialog.dismiss();
            }
            // titles[i] is the failure message, naming the row that failed.
            assertEquals(titles[i], opens[i], opened);
        }
    }

    @Test
    public void generalSettingsAreSavedAndReadBack() throws Exception {
        SettingGeneralActivity general = (SettingGeneralActivity) open(settings(), 0);
        // Both recent-item limits start at 20 before anything is saved.
        assertEquals("20", general.movieLimitView.getText().toString());
        assertEquals("20", general.liveLimitView.getText().toString());
        ((EditText) general.findViewById(R.id.et_agent)).setText("StubAgent/1.0");
        ((CheckBox) general.findViewById(R.id.cbox_autoplay_episode)).setChecked(true);
        general.findViewById(R.id.btn_save).performClick();
        assertEquals("Save Data", ShadowToast.getTextOfLatestToast());
        // 40 for recent movies and 10 for recent live channels, each kept with the picker's save
        // button.
        pickLimit(general, R.id.ll_recently_movie, R.id.rb_limit_40, R.id.tv_save);
        pickLimit(general, R.id.ll_recently_live, R.id.rb_limit_10, R.id.tv_save);
        assertEquals("40", general.movieLimitView.getText().toString());

        // A new screen reads everything back from preferences, which proves the values were
        // stored.
        SettingGeneralActivity again = AppHost.launch(SettingGeneralActivity.class);
        assertEquals("StubAgent/1.0", ((EditText) again.findViewById(R.id.et_agent)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbox_autoplay_episode)).isChecked());
        assertEquals("40", again.movieLimitView.getText().toString());
        assertEquals("10", again.liveLimitView.getText().toString());
        // The picker opens on the stored limit.
        again.findViewById(R.id.ll_recently_live).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_limit_10)).isChecked());
    }

    @Test
    public void limitPickerKeepsTheLimitUnlessSavedAndPlaylistsHideLimits() throws Exception {
        SettingGeneralActivity general = (SettingGeneralActivity) open(settings(), 0);
        // Cancel and the close icon both discard the choice.
        pickLimit(general, R.id.ll_recently_movie, R.id.rb_limit_50, R.id.tv_cancel);
        pickLimit(general, R.id.ll_recently_live, R.id.rb_limit_30, R.id.iv_close);
        assertEquals("20", general.movieLimitView.getText().toString());
        assertEquals("20", general.liveLimitView.getText().toString());
        // No movie_limit key exists, so a discarded pick writes nothing.
        assertFalse(general.prefs.sharedPreferences.contains("movie_limit"));

        // A playlist login has no limits nor episode autoplay: the rows hide, autoplay isn't saved.
        general.prefs.setLoginType("playlist");
        // A new screen is needed because the login type is read when the screen starts.
        SettingGeneralActivity playlist = AppHost.launch(SettingGeneralActivity.class);
        assertEquals(View.GONE, playlist.findViewById(R.id.ll_recently_movie).getVisibility());
        assertEquals(View.GONE, playlist.findViewById(R.id.ll_recently_live).getVisibility());
        assertEquals(View.GONE, playlist.findViewById(R.id.cbox_autoplay_episode).getVisibility());
        ((CheckBox) playlist.findViewById(R.id.cbox_autoplay_episode)).setChecked(true);
        ((EditText) playlist.findViewById(R.id.et_agent)).setText("PlaylistAgent");
        playlist.findViewById(R.id.btn_save).performClick();
        assertEquals("PlaylistAgent", playlist.prefs.getUserAgent());
        // Stored as false even though the hidden box was checked and the default given here is
        // true, so saving wrote false.
        assertFalse(playlist.prefs.sharedPreferences.getBoolean("is_autoplay_epg", true));
    }

    @Test
    public void streamFormatChoiceIsWhatTheLivePlayerPlays() throws Exception {
        Activity format = open(settings(), 1);
        // The sign-in picked M3U8, which the demo account allows.
        assertTrue(((RadioButton) format.findViewById(R.id.rd_3)).isChecked());
        // Choosing rd_2 and saving makes the live player play channel 1 as .ts.
        format.findViewById(R.id.rd_2).performClick();
        format.findViewById(R.id.btn_save).performClick();
        assertEquals(base + "/live/demo/demo123/1.ts", livePlayerUrl());

        // A choice left without saving changes nothing; the screen opens on the saved one.
        Activity again = open(settings(), 1);
        assertTrue(((RadioButton) again.findViewById(R.id.rd_2)).isChecked());
        // rd_3 is chosen but never saved; back finishes the screen and the live URL stays .ts.
        again.findViewById(R.id.rd_3).performClick();
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());
        assertEquals(base + "/live/demo/demo123/1.ts", livePlayerUrl());
    }

    @Test
    public void multipleScreenChoiceLaysOutTheMultipleScreen() throws Exception {
        SettingMultiScreenActivity multi = (SettingMultiScreenActivity) open(settings(), 2);
        // The preview starts on the five-screen image.
        assertEquals(R.drawable.screen_five, shadowOf(multi.screenImage.getDrawable()).getCreatedFromResId());
        multi.findViewById(R.id.btn_select).performClick();
        // btn_select opens the picker held by backHandler; choosing two screens closes it and
        // updates the preview.
        assertTrue(multi.backHandler.isOpen());
        multi.backHandler.dialog.findViewById(R.id.tv_screen_2).performClick();
        assertFalse(multi.backHandler.isOpen());
        assertEquals(R.drawable.screen_two, shadowOf(multi.screenImage.getDrawable()).getCreatedFromResId());

        // Back closes the open picker first, and only then the screen.
        multi.findViewById(R.id.btn_select).performClick();
        // The back key sent to the dialog closes only the picker.
        multi.backHandler.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(multi.backHandler.isOpen());
        multi.findViewById(R.id.btn_select).performClick();
        // The first back closes the open picker and leaves the screen, and the second back
        // finishes it.
        multi.onBackPressed();
        assertFalse(multi.backHandler.isOpen());
        assertFalse(multi.isFinishing());
        multi.onBackPressed();
        assertTrue(multi.isFinishing());

        // The live list is downloaded first, before the multiple screen is opened.
        home.findViewById(R.id.select_live).performClick();
        AppHost.run(1500);
        home.findViewById(R.id.select_multiple_screen).performClick();
        MultipleScreenActivity screens = (MultipleScreenActivity) AppHost.follow(home, 500);
        // The saved two-screen choice shows the second frame only, and hides the third and the
        // bottom row.
        assertEquals(View.VISIBLE, screens.findViewById(R.id.fl_screen_two).getVisibility());
        assertEquals(View.GONE, screens.findViewById(R.id.fl_screen_three).getVisibility());
        assertEquals(View.GONE, screens.findViewById(R.id.ll_screen_bottom).getVisibility());
    }

    @Test
    public void parentalPasswordIsSetChangedAndLocksAdultCategories() throws Exception {
        SettingActivity settings = settings();
        // null means the form saved and closed; the first time there is no current password to ask
        // for.
        assertNull(setPassword(settings, null, "1234", "1234"));
        // Changing the password requires the current one, 1234.
        assertNull(setPassword(settings, "1234", "5678", "5678"));
        // The first movie click downloads the lists and the second opens the movie screen.
        home.findViewById(R.id.select_movie).performClick();
        AppHost.run(1500);
        home.findViewById(R.id.select_movie).performClick();
        MovieActivity movies = (MovieActivity) AppHost.follow(home, 1000);
        clickText(movies, "Adults");
        AppHost.run(500);
        Dialog lock = ShadowDialog.getLatestDialog();
        // Locked, the category shows nothing, not even its empty view.
        assertTrue(lock.isShowing());
        assertFalse(AppHost.texts(movies).contains("No data found"));
        assertFalse(AppHost.texts(movies).contains("Stub Chase"));
        EditText password = lock.findViewById(R.id.et_lock_password);
        password.setText("1234");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        // The old password 1234 is refused after the change.
        assertEquals(movies.getString(R.string.err_password), String.valueOf(password.getError()));
        password.setText("5678");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        AppHost.run(1000);
        assertFalse(lock.isShowing());
        // Unlocked, the Adults category has no movies in the stub data, so its empty view shows.
        assertTrue(AppHost.texts(movies).contains("No data found"));
    }

    @Test
    public void parentalPasswordFormShowsEachErrorBeforeSaving() throws Exception {
        SettingActivity settings = settings();
        // The checks run in this order: new empty, new ending in a space, confirm empty, confirm
        // ending in a space, then mismatch.
        assertEquals("err_cannot_empty new", setPassword(settings, null, "", ""));
        assertEquals("error_pass_end_space new", setPassword(settings, null, "12 ", "12 "));
        // A confirm of a single space counts as empty, not as ending in a space.
        assertEquals("err_cannot_empty confirm", setPassword(settings, null, "1234", " "));
        assertEquals("error_pass_end_space confirm", setPassword(settings, null, "1234", "1234 "));
        assertEquals("error_pass_not_match confirm", setPassword(settings, null, "1234", "1243"));
        assertNull(setPassword(settings, null, "1234", "1234"));
        // Once set, the old password is asked for and must match.
        assertEquals("err_cannot_empty current", setPassword(settings, "", "5678", "5678"));
        assertEquals("error_pass_end_space current", setPassword(settings, "1234 ", "5678", "5678"));
        assertEquals("error_old_pass_not_match current", setPassword(settings, "4321", "5678", "5678"));
        assertEquals("err_cannot_empty new", setPassword(settings, "1234", "", ""));
        assertEquals("error_pass_not_match confirm", setPassword(settings, "1234", "5678", "8765"));
        // None of the refused forms changed the stored password.
        assertEquals("1234", new PrefsManager(settings).getAdultPassword());
    }

    @Test
    public void reportGoesToThePanelAndShowsItsAnswer() throws Exception {
        SettingActivity settings = settings();
        Dialog report = report(settings);
        assertEquals("Feedback", ((TextView) report.findViewById(R.id.tv_report_title)).getText().toString());
        // The stub server keeps every report it receives, so the new one is at index before.
        int before = AppHost.server.reports().size();
        ((EditText) report.findViewById(R.id.et_report)).setText("Sound drops on Stub News");
        report.findViewById(R.id.tv_report_send).performClick();
        AppHost.run(1000);
        JsonObject sent = AppHost.server.reports().get(before);
        // The report carries its title, the message and the signed-in user's name and password.
        assertEquals("Feedback", sent.get("report_title").getAsString());
        assertEquals("Sound drops on Stub News", sent.get("report_msg").getAsString());
        assertEquals("demo", sent.get("user_name").getAsString());
        assertEquals("demo123", sent.get("user_pass").getAsString());
        assertEquals("Report sent successfully", ShadowToast.getTextOfLatestToast());
        // A successful send closes the dialog.
        assertFalse(report.isShowing());
    }

    @Test
    public void reportErrorsKeepTheDialogOpen() throws Exception {
        SettingActivity settings = settings();
        Dialog report = report(settings);
        EditText message = report.findViewById(R.id.et_report);
        int before = AppHost.server.reports().size();
        message.setText("   ");
        report.findViewById(R.id.tv_report_send).performClick();
        // A blank message only sets a field error and sends nothing.
        assertEquals(settings.getString(R.string.please_describe_the_problem), String.valueOf(message.getError()));

        // A panel that can't be reached: its error shows and the dialog stays for another try.
        String panel = AppConfig.appsUrl;
        // Port 1 on the loopback address is not listening, so the request fails; the original URL
        // is restored before the assertions.
        AppConfig.appsUrl = "http://127.0.0.1:1/api.php";
        message.setText("No sound");
        report.findViewById(R.id.tv_report_send).performClick();
        AppHost.run(1000);
        AppConfig.appsUrl = panel;
        assertEquals(settings.getString(R.string.err_server_not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        // With no active network, the internet error is shown.
        shadowOf(settings.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        report.findViewById(R.id.tv_report_send).performClick();
        AppHost.run(500);
        assertEquals(settings.getString(R.string.err_internet_not_connected), ShadowToast.getTextOfLatestToast());
        // None of the three failed tries reached the stub server.
        assertEquals(before, AppHost.server.reports().size());
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        File cached = new File(home.getCacheDir(), "images/cover.jpg");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // A 1536 KiB file, 1.5 MB, that the menu shows rounded as "2 MB".
            file.setLength(1536 * 1024);
        }
        SettingActivity settings = settings();
        assertEquals("2 MB", settings.cacheSize);
        int toasts = ShadowToast.shownToastCount();
        // Row 6 is Clear cache.
        row(settings, 6).performClick();
        AppHost.run(500);
        assertFalse(cached.exists());
        assertEquals("0 MB", settings.cacheSize);
        assertEquals(settings.getString(R.string.g2_cache_cleared), ShadowToast.getTextOfLatestToast());
        // With the cache empty, the row does nothing more.
        row(settings, 6).performClick();
        AppHost.run(500);
        // Only the first clear showed a toast; on an empty cache the click does nothing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    private SettingActivity settings() throws Exception {
        home.findViewById(R.id.iv_settings).performClick();
        // Waits 300 ms for the settings screen to start.
        return (SettingActivity) AppHost.follow(home, 300);
    }

    /** The settings row at position, scrolled into view. */
    private static View row(SettingActivity settings, int position) throws Exception {
        RecyclerView list = settings.findViewById(R.id.rv);
        // A RecyclerView builds holders only for rows laid out on screen, so the row is scrolled
        // to and laid out before its holder is read.
        list.scrollToPosition(position);
        AppHost.run(50);
        // The click listener sits on rl_menu inside the row.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_menu);
    }

    private static Activity open(SettingActivity settings, int position) throws Exception {
        row(settings, position).performClick();
        // Returns the screen the row starts, waiting up to 300 ms.
        return AppHost.follow(settings, 300);
    }

    private static void pickLimit(SettingGeneralActivity general, int row, int limit, int button) {
        general.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(limit).performClick();
        picker.findViewById(button).performClick();
        // Every button used here, save, cancel or close, must close the picker.
        assertFalse(picker.isShowing());
    }

    /**
     * Fills the parental password form from the settings menu and saves; returns the error shown
     * as "string-name field", or null when it saved and closed.
     */
    private static String setPassword(SettingActivity settings, String current, String password, String confirm)
            throws Exception {
        // Row 5 is Adults content, which opens the password form.
        row(settings, 5).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText currentField = form.findViewById(R.id.et_current_password);
        // A null current means no password is set yet, so the current field must be hidden.
        assertEquals(current == null ? View.GONE : View.VISIBLE, currentField.getVisibility());
        currentField.setText(current);
        ((EditText) form.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText(confirm);
        form.findViewById(R.id.tv_save).performClick();
        // A closed form means the values were saved.
        if (!form.isShowing()) {
            return null;
        }
        // The errors stay on the fields after the dismiss, so they are read afterwards.
        form.dismiss();
        String[] fields = {"current", "new", "confirm"};
        int[] ids = {R.id.et_current_password, R.id.et_new_password, R.id.et_confirm_password};
        // Fields are checked in the order current, new, confirm; the first one with a known error
        // decides the answer.
        for (int i = 0; i < ids.length; i++) {
            CharSequence error = ((EditText) form.findViewById(ids[i])).getError();
            for (int name : new int[]{R.string.err_cannot_empty, R.string.error_pass_end_space,
                    R.string.error_old_pass_not_match, R.string.error_pass_not_match}) {
                if (error != null && settings.getString(name).contentEquals(error)) {
                    return settings.getResources().getResourceEntryName(name) + " " + fields[i];
                }
            }
        }
        // The form stayed open, but with no error the test knows.
        return "no error";
    }

    /** Clicks the view showing text, or its nearest parent that takes clicks. */
    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the given text, ignoring case, and the
        // first match is used.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Dialog report(SettingActivity settings) throws Exception {
        // Row 10 is Feedback, which opens the report dialog.
        row(settings, 10).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens live TV from the home and plays its first channel; the URL the player plays. */
    private String livePlayerUrl() throws Exception {
        home.findViewById(R.id.select_live).performClick();
        Activity live = AppHost.follow(home, 1500);
        // If the first click only started the live download, follow returns home itself, and a
        // second click opens live TV.
        if (live == home) {
            home.findViewById(R.id.select_live).performClick();
            live = AppHost.follow(home, 1000);
        }
        RecyclerView channels = live.findViewById(R.id.rv);
        View row = channels.findViewHolderForAdapterPosition(0).itemView;
        (row.hasOnClickListeners() ? row : ((android.view.ViewGroup) row).getChildAt(0)).performClick();
        PlayerLiveActivity player = (PlayerLiveActivity) AppHost.follow(live, 1000);
        String url = player.player.getCurrentMediaItem().localConfiguration.uri.toString();
        // The player is finished so that a later call starts its own player.
        player.finish();
        return url;
    }
}
