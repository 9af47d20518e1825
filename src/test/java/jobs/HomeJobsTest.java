/*
 * Tests the home screen and the account screens against the shared StubServer, as a user would use
 * them. Each test signs in through the sign-in screen or walks from the splash, then clicks views
 * and runs the looper so downloads and image loads finish. setUp and forgetPanel clear the static
 * ad and notification state between tests. Helpers read the stored lists, consume started intents,
 * change the network state and find views by their text.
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
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import config.AppConfig;

import host.AppHost;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lantevik.welmetro.activity.CatchUpActivity;
import lantevik.welmetro.activity.CategoriesActivity;
import lantevik.welmetro.activity.DialogActivity;
import lantevik.welmetro.activity.InterstitialActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.MultipleScreenActivity;
import lantevik.welmetro.activity.NetworkSpeedActivity;
import lantevik.welmetro.activity.NotificationsWebActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.RadioActivity;
import lantevik.welmetro.activity.SeriesActivity;
import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.SplashActivity;
import lantevik.welmetro.activity.UsersListActivity;
import lantevik.welmetro.activity.WebActivity;
import lantevik.welmetro.activity.UI.OneUIActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The home screen and the account's own screens, for a user signed in against the stub server:
 * the home's downloads and tiles, logout and exit, the profile, notifications, the panel's
 * notices and ads, web pages and the network speed test.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The stub server's base URL. It is typed in as the provider URL at sign-in and prefixes the
     * page links the assertions expect.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppHost.stub();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The same reset also runs after each test, so a test that loads panel ads or
        // notifications through the splash does not leak them.
        forgetPanel();
    }

    /** As in a new process, no panel answers are loaded: no ads and no notifications. */
    @After
    public void forgetPanel() {
        AppConfig.adImageUrl = "";
        AppConfig.isInterstitialAd = false;
        AppConfig.adCount = 0;
        AppConfig.notificationList.clear();
    }

    @Test
    public void newUserHomeShowsAccountDateNetworkAndThePanelsPopupAd() throws Exception {
        // Wi-Fi is set before the splash, so the home picks the Wi-Fi icon when it is created.
        network(ConnectivityManager.TYPE_WIFI);
        // 3000 ms lets the splash finish and land on the login choice screen, where the Xtream
        // Codes button is tapped.
        Activity select = AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        tap(select, "Login with Xtream Codes");
        OneUIActivity home = signIn((SignInActivity) AppHost.follow(select, 500), "demo", "demo123");

        // home refreshes the login at once: the loading dialog comes and goes
        assertFalse(home.loadingDialog.isShowing());
        List<String> texts = AppHost.texts(home);
        // The header uses the default locale and today's date, so the expected text is built the
        // same way.
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date()), texts.get(0));
        // day formats like AppUtils.formatDate, so the expiry text matches whatever date the stub
        // account carries.
        assertTrue(texts.toString(), texts.containsAll(List.of("User name: demo", "Expiration: " + day(1924991999L))));
        ImageView wifi = home.findViewById(R.id.iv_wifi);
        // getCreatedFromResId tells which drawable resource the icon was built from.
        assertEquals(R.drawable.ic_wifi, shadowOf(wifi.getDrawable()).getCreatedFromResId());

        // the panel turns the popup ad on: its title and image, and its button opens its page
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Stub offer", ((TextView) popup.findViewById(R.id.tv_ads_title)).getText().toString());
        // Picasso loads the ad image from the stub server in the background. After the run the
        // image is a bitmap and the progress bar is gone.
        AppHost.run(1000);
        assertEquals(View.GONE, popup.findViewById(R.id.pb_ads).getVisibility());
        assertTrue(((ImageView) popup.findViewById(R.id.iv_ads)).getDrawable() instanceof BitmapDrawable);
        popup.findViewById(R.id.tv_btn_ads).performClick();
        assertFalse(popup.isShowing());
        // The popup's button starts the web page from the home, so following the home launches it.
        WebActivity page = (WebActivity) AppHost.follow(home, 500);
        assertEquals(base + "/offer", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Stub offer", ((TextView) page.findViewById(R.id.tv_page_title)).getText().toString());
    }

    @Test
    public void tilesDownloadTheirListsOnceThenOpenTheirScreens() throws Exception {
        OneUIActivity home = signedIn("demo", "demo123");
        // Each row holds the tile's id, its progress bar, the preference key of its list, a name
        // from the stub's list, and the screen the tile opens once the list is stored.
        Object[][] tiles = {{R.id.select_live, home.pbLiveTv, "json_live", "Stub News", LiveTvActivity.class},
                {R.id.select_movie, home.pbMovie, "json_movie", "Stub Chase", MovieActivity.class},
                {R.id.select_serials, home.pbSerials, "json_series", "Stub Hospital", SeriesActivity.class}};
        for (Object[] tile : tiles) {
            home.findViewById((int) tile[0]).performClick();
            assertEquals(View.VISIBLE, ((ProgressBar) tile[1]).getVisibility());
            // With no list stored, the first click downloads it, and the bar spins with
            // indeterminate progress.
            assertTrue(((ProgressBar) tile[1]).isIndeterminate());
            AppHost.run(1000);
            assertEquals(View.GONE, ((ProgressBar) tile[1]).getVisibility());
            assertTrue(lists(home).getString((String) tile[2], "").contains((String) tile[3]));
        }
        // The stored date is in seconds, so the current time is divided by 1000. Each of the three
        // tiles should show today once.
        String updated = "Last updated: " + day(System.currentTimeMillis() / 1000);
        assertEquals(3, AppHost.texts(home).stream().filter(updated::equals).count());
        // with the lists stored, the tiles open their screens
        for (Object[] tile : tiles) {
            home.findViewById((int) tile[0]).performClick();
            // next consumes the started intent, so each tile's click is checked on its own.
            assertEquals(((Class<?>) tile[4]).getName(), next().getComponent().getClassName());
        }
        // a refresh tile downloads its list again
        lists(home).edit().putString("json_movie", "[]").commit();
        home.findViewById(R.id.ll_movie_auto_renew).performClick();
        assertEquals(View.VISIBLE, home.pbMovie.getVisibility());
        AppHost.run(1000);
        assertTrue(lists(home).getString("json_movie", "").contains("Stub Chase"));
    }

    @Test
    public void downloadFailsOnAServerErrorAndOffline() throws Exception {
        OneUIActivity home = signedIn("demo", "demo123");
        // Pointing the session's api_url at a path the stub does not serve makes the live download
        // fail with a server error.
        home.userSession.editor.putString("api_url", base + "/missing").commit();
        home.findViewById(R.id.select_live).performClick();
        AppHost.run(1000);
        assertEquals(home.getString(R.string.err_server_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.pbLiveTv.getVisibility());
        // No update date is recorded for a failed download.
        assertEquals("", home.userSession.getString("date_tv"));

        // Offline is checked before the download begins, so the bar never shows and no screen
        // starts.
        network(null);
        home.findViewById(R.id.select_movie).performClick();
        assertEquals(home.getString(R.string.err_internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.pbMovie.getVisibility());
        assertNull(next());
        assertFalse(AppHost.texts(home).toString().contains("Last updated"));
    }

    @Test
    public void liveScreensFirstAskForTheLiveList() throws Exception {
        OneUIActivity home = signedIn("demo", "demo123");
        // The EPG, multi-screen, catch-up and radio tiles all need the live list; each asks before
        // downloading it.
        int[] tiles = {R.id.select_epg, R.id.select_multiple_screen, R.id.select_catch_up, R.id.iv_radio};
        for (int tile : tiles) {
            home.findViewById(tile).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertNull(next());
            // Answering no closes the question without starting a screen or a download.
            ask.findViewById(R.id.tv_no).performClick();
            assertFalse(ask.isShowing());
        }
        home.findViewById(R.id.select_epg).performClick();
        // Yes on the EPG question downloads the live list, shown by the live tile's progress bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(View.VISIBLE, home.pbLiveTv.getVisibility());
        AppHost.run(1000);
        // This array is indexed like tiles, so each tile is matched to the screen it opens once
        // the live list is stored.
        Class<?>[] screens = {CategoriesActivity.class, MultipleScreenActivity.class, CatchUpActivity.class,
                RadioActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheListsTheDatabaseAndTheUser() throws Exception {
        OneUIActivity home = signedIn("demo", "demo123");
        // A downloaded list and a stored favourite give the logout something to clear in both the
        // preferences and the database.
        home.findViewById(R.id.select_live).performClick();
        AppHost.run(1000);
        home.database.addItem("fav_movie", "101", "Stub Chase", "", "7.5", 20);

        // The iv_profile_re view is the logout control; the toast confirms it.
        home.findViewById(R.id.iv_profile_re).performClick();
        assertEquals(home.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        assertTrue(lists(home).getAll().isEmpty());
        assertFalse(home.database.containsItem("fav_movie", "101"));
        assertFalse(home.userSession.isLoggedIn());
        assertEquals("", home.userSession.getUserName());
        assertTrue(home.isFinishing());
        Activity users = AppHost.follow(home, 500);
        assertTrue(users instanceof UsersListActivity);
        // the saved user stays in the users list
        assertTrue(AppHost.texts(users).contains("demo (XUI)"));
        // the next account's home offers each download again and lists what it downloads
        home = signedIn("guest", "guest123");
        assertFalse(AppHost.texts(home).toString().contains("Last updated"));
        home.findViewById(R.id.select_live).performClick();
        assertNull(next());
        AppHost.run(1000);
        assertTrue(lists(home).getString("json_live", "").contains("Stub News"));
    }

    @Test
    public void backAsksBeforeItExits() throws Exception {
        OneUIActivity home = signedIn("demo", "demo123");
        // Both the back callback and the back key event lead to the exit question. Cancel keeps
        // the home open, and the exit button finishes it.
        home.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileShowsTheAccountThatSignInStored() throws Exception {
        OneUIActivity home = signedIn("demo", "demo123");
        home.findViewById(R.id.iv_profile).performClick();
        Activity profile = AppHost.follow(home, 500);
        // The profile texts in layout order: the title, the name twice, the status, a count and
        // the expiry date from the stub account.
        assertEquals(List.of("Profile", "demo", "demo", "Active", "0 / 2", day(1924991999L)), AppHost.texts(profile));
        // an expired account shows its status in place of the active label
        home = signedIn("old", "old123");
        home.findViewById(R.id.iv_profile).performClick();
        profile = AppHost.follow(home, 500);
        assertEquals(List.of("Profile", "old", "old", "Expired", "0 / 1", day(1704067199L)), AppHost.texts(profile));
    }

    @Test
    public void notificationsListThePanelsAndOneOpensInItsPage() throws Exception {
        // The splash loads the panel's notifications into AppConfig first; forgetPanel had cleared
        // them.
        AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        OneUIActivity home = signedIn("demo", "demo123");
        home.findViewById(R.id.iv_notifications).performClick();
        Activity list = AppHost.follow(home, 500);
        assertEquals(List.of("Notifications", "Welcome", "Thanks for using the app.", "Maintenance",
                "Short break on Sunday night."), AppHost.texts(list));
        tap(list, "Maintenance");
        NotificationsWebActivity page = (NotificationsWebActivity) AppHost.follow(list, 500);
        assertEquals(List.of("Maintenance"), AppHost.texts(page));
        // The tapped notification opens its own page, at the link the stub data gives it.
        assertEquals(base + "/news/2", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void notificationsShowTheEmptyViewWhenThereAreNone() throws Exception {
        // No splash runs here, so the notification list stays empty and the list screen shows its
        // empty view.
        OneUIActivity home = signedIn("demo", "demo123");
        home.findViewById(R.id.iv_notifications).performClick();
        Activity list = AppHost.follow(home, 500);
        assertEquals(List.of("Notifications", list.getString(R.string.err_no_data_found)), AppHost.texts(list));
        assertEquals(View.GONE, list.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void interstitialAdShowsOnEveryThirdChannelAndOpensItsLink() throws Exception {
        // The splash loads the panel's ad settings. The first live click downloads the list, and
        // the second opens the live screen.
        AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        OneUIActivity home = signedIn("demo", "demo123");
        home.findViewById(R.id.select_live).performClick();
        AppHost.run(1000);
        home.findViewById(R.id.select_live).performClick();
        Activity live = AppHost.follow(home, 1000);
        // The first two taps open the player, and the third opens the interstitial instead.
        for (int click = 1; click <= 3; click++) {
            tap(live, "Stub News");
            AppHost.run(300);
            assertEquals((click < 3 ? PlayerLiveActivity.class : InterstitialActivity.class).getName(),
                    next().getComponent().getClassName());
        }
        // next consumed the interstitial's intent, so the screen is launched directly and its
        // image is loaded from the stub.
        InterstitialActivity ad = AppHost.launch(InterstitialActivity.class);
        AppHost.run(1000);
        assertEquals(View.GONE, ad.adProgressBar.getVisibility());
        assertTrue(((ImageView) ad.findViewById(R.id.iv_ads)).getDrawable() instanceof BitmapDrawable);
        // the panel opens this ad's link outside the app
        ad.findViewById(R.id.iv_ads).performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(base + "/offer", link.getDataString());
        ad.findViewById(R.id.iv_ads_close).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void vpnNoticeClosesTheAppAndTheUpgradeOpensItsLink() throws Exception {
        // panel returns the stub server's live answer data, so changes here change what the next
        // splash receives.
        JsonObject panel = panel();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network gets a VPN transport, which the splash checks against the panel's
        // app_vpn_block flag.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        try {
            panel.addProperty("app_vpn_block", true);
            Activity notice = AppHost.follow(AppHost.launch(SplashActivity.class), 2000);
            assertEquals("vpn", notice.getIntent().getStringExtra("from"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.iv_close).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(notice.isFinishing());
        } finally {
            // The server is shared by every test, so the flag is reset in finally even when an
            // assertion fails.
            panel.addProperty("app_vpn_block", false);
        }
        try {
            panel.addProperty("app_update_status", true);
            Activity notice = AppHost.follow(AppHost.launch(SplashActivity.class), 2000);
            // With app_update_status on, the splash ends on DialogActivity, whose button opens the
            // update link outside the app.
            assertTrue(notice instanceof DialogActivity);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_do).performClick();
            Intent update = next();
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            assertEquals(base + "/update", update.getDataString());
        } finally {
            panel.addProperty("app_update_status", false);
        }
    }

    @Test
    public void webPageShowsTheTermsAndBackWalksItsHistory() throws Exception {
        Activity select = AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        select.findViewById(R.id.tv_terms).performClick();
        WebActivity terms = (WebActivity) AppHost.follow(select, 500);
        assertEquals(List.of(terms.getString(R.string.terms)), AppHost.texts(terms));
        assertEquals(terms.getString(R.string.g2_terms_url), shadowOf(terms.webView).getLastLoadedUrl());
        // The shadow web view reports history on demand. Back goes back while history exists and
        // finishes the screen otherwise.
        shadowOf(terms.webView).setCanGoBack(true);
        terms.onBackPressed();
        assertEquals(1, shadowOf(terms.webView).getGoBackInvocations());
        assertFalse(terms.isFinishing());
        shadowOf(terms.webView).setCanGoBack(false);
        terms.onBackPressed();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void networkSpeedMeasuresADownloadAndOfflineSaysNotConnected() throws Exception {
        OneUIActivity home = signedIn("demo", "demo123");
        home.findViewById(R.id.iv_settings).performClick();
        Activity settings = AppHost.follow(home, 500);
        ((RecyclerView) settings.findViewById(R.id.rv)).scrollToPosition(9);
        // This short run lets the scrolled rows be bound before tap searches for the text.
        AppHost.run(100);
        tap(settings, settings.getString(R.string.speed_test));
        NetworkSpeedActivity speed = (NetworkSpeedActivity) AppHost.follow(settings, 500);
        speed.speedText.performClick();
        assertTrue(speed.loadingDialog.isShowing());
        AppHost.run(1000);
        assertFalse(speed.loadingDialog.isShowing());
        // The speed is shown with two decimals in Mbps, and the time in whole milliseconds.
        assertTrue(speed.speedText.getText().toString(), speed.speedText.getText().toString().matches("\\d+\\.\\d\\d Mbps"));
        assertTrue(speed.timeText.getText().toString().matches("\\d+ ms"));

        String measured = speed.speedText.getText().toString();
        network(null);
        speed.speedText.performClick();
        AppHost.run(500);
        // When offline, the test stops with a toast, and the earlier result stays on screen.
        assertEquals(speed.getString(R.string.err_internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(measured, speed.speedText.getText().toString());
    }

    /** Signs in on the sign-in screen as a user would, with the stub server as the provider. */
    private OneUIActivity signedIn(String user, String password) throws Exception {
        // The sign-in screen is launched directly, skipping the splash and the login choice.
        return signIn(AppHost.launch(SignInActivity.class), user, password);
    }

    private OneUIActivity signIn(SignInActivity signIn, String user, String password) throws Exception {
        signIn.userNameInput.setText(user);
        signIn.passwordInput.setText(password);
        signIn.urlInput.setText(base);
        signIn.findViewById(R.id.tv_add_user_btn).performClick();
        // One second covers the login request and the start of the home. The cast fails if sign-in
        // lands anywhere else.
        return (OneUIActivity) AppHost.follow(signIn, 1000);
    }

    /** The panel's answer to app_details, which the stub server serves from its data. */
    private static JsonObject panel() throws Exception {
        // The field is private, so reflection opens it. The returned object is the one the server
        // answers from.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(AppHost.server)).getAsJsonObject("panel");
    }

    /** The downloaded lists, kept in "json_welmetro". */
    private static SharedPreferences lists(Activity activity) {
        // Mode 0 is MODE_PRIVATE, the same file CategoryTask and the other downloads write to.
        return activity.getSharedPreferences("json_welmetro", 0);
    }

    private static String day(long seconds) {
        // The same pattern and locale as AppUtils.formatDate, so expected and shown dates match.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(seconds * 1000));
    }

    private static Intent next() {
        // Each call removes the returned intent from the queue, and returns null when no screen
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Puts the device on a connection of this type, or offline for null. */
    private static void network(Integer type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected NetworkInfo of the given type becomes the active network; null leaves the
        // device with no active network.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Clicks the view showing text, or its nearest parent that takes clicks. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Labels often have no listener of their own, so the click goes to the nearest ancestor
        // that has one, such as a list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Matching is exact and depth-first, so the first view in layout order with that text is
        // the one tapped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
