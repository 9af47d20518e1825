/*
 * Checks the start of the app under Robolectric: the splash asks the stub panel for its settings,
 * answers such as maintenance or upgrade send it to DialogActivity, and otherwise it shows the
 * login choices or routes by the stored login_type. Every test starts from AppHost.stub(). Some
 * tests change shared state (the panel JSON held by the stub server, or AppConfig.panelUrl) and
 * restore it in finally blocks so later tests see the defaults. The static helpers clickText, find
 * and next are also used by SignInJobsTest.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import host.AppHost;

import java.lang.reflect.Field;
import java.util.List;

import lantevik.welmetro.activity.DialogActivity;
import lantevik.welmetro.activity.DownloadActivity;
import lantevik.welmetro.activity.SelectPlayerActivity;
import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.SplashActivity;
import lantevik.welmetro.activity.UI.OneUIActivity;
import lantevik.welmetro.activity.UI.PlaylistActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;
import lantevik.welmetro.activity.UsersListActivity;
import lantevik.welmetro.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** The start: splash, the panel's answers, DialogActivity's routing and the login options. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void stub() throws Exception {
        AppHost.stub();
    }

    /** Clicks the nearest clickable view around the text shown on the screen. */
    static void clickText(View root, String text) {
        // The text must be on screen and some ancestor must have a click listener. The walk goes
        // up from the matched TextView, so a tap on a list row's label reaches the row's own
        // listener.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string. contentEquals compares characters, so styled text matches too. Returns null
     * when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric pops the oldest launch that any activity of the app queued and returns null when
     * the queue is empty. Every call removes one entry.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static JsonObject panel() throws Exception {
        // Reads the stub server's private "data" JSON through reflection. The returned "panel"
        // object is live, so properties set on it change what the stub answers on the next
        // request.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(AppHost.server)).getAsJsonObject("panel");
    }

    @Test
    public void startListsTheEnabledLoginOptionsAndOpensTheirScreens() throws Exception {
        Activity screen = AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        assertTrue(screen instanceof SelectPlayerActivity);
        // subList(1, 7) skips the first text on the screen and checks the six login options in the
        // order they are shown.
        assertEquals(List.of("Login with Xtream Codes", "1-Stream", "M3U playlist", "Login with device ID",
                "List users", "Downloads"), AppHost.texts(screen).subList(1, 7));
        // the panel's DNS list was stored for the sign-in picker
        assertEquals(1, new database.DatabaseHelper(screen).getDnsList("tbl_dns_xui").size());

        screen.findViewById(R.id.tv_terms).performClick();
        Intent terms = next();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(screen.getString(R.string.g2_terms_url), terms.getStringExtra("web_url"));

        clickText(screen.getWindow().getDecorView(), "1-Stream");
        Intent signIn = next();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("stream", signIn.getStringExtra("from"));
        // Unlike Downloads in the next test, choosing 1-Stream finishes the choices screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadsAndListUsersOpenTheirScreens() throws Exception {
        Activity screen = AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        // downloads open over the choices, which stay
        clickText(screen.getWindow().getDecorView(), "Downloads");
        assertEquals(DownloadActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(screen.isFinishing());
        clickText(screen.getWindow().getDecorView(), "List users");
        assertEquals(UsersListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void offlineSplashOffersRetryAndClose() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the connected network info so it can be put back for the retry.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the splash shows the no-internet dialog before asking the panel.
        shadowOf(network).setActiveNetworkInfo(null);
        SplashActivity splash = AppHost.launch(SplashActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.err_internet_not_connected), shadowOf(dialog).getMessage().toString());
        // Enter on the no-internet message retries
        shadowOf(network).setActiveNetworkInfo(connected);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppHost.follow(splash, 3000) instanceof SelectPlayerActivity);

        String panel = AppConfig.panelUrl;
        // Points the panel at a loopback address where the request fails, so the server-error
        // dialog appears. panelUrl is static, so it must be restored afterwards.
        AppConfig.panelUrl = "http://127.0.0.1:1/api.php";
        try {
            splash = AppHost.launch(SplashActivity.class);
            AppHost.run(1000);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(splash.getString(R.string.err_server_not_connected), shadowOf(dialog).getMessage().toString());
            // the retry button loads again; Enter on any other message closes the start
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.run(1000);
            // A new dialog instance shows that the retry button ran the panel request again.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
            ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertTrue(splash.isFinishing());
        } finally {
            AppConfig.panelUrl = panel;
        }
    }

    @Test
    public void panelAnswersOpenTheirDialogs() throws Exception {
        JsonObject panel = panel();
        // Turns on developer settings and a VPN transport on the active network, so the developer
        // and VPN blocks have something to detect when the panel enables them.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), vpn);
        String[][] cases = {{"app_maintenance", "maintenance"}, {"app_vpn_block", "vpn"},
                {"app_developer_block", "developer"}, {"app_update_status", "upgrade"}};
        try {
            for (String[] answer : cases) {
                // Only one flag is true for each launch, and it is reset right after the splash
                // has read it. That way each case sees only its own answer.
                panel.addProperty(answer[0], true);
                Activity screen = AppHost.follow(AppHost.launch(SplashActivity.class), 2000);
                panel.addProperty(answer[0], false);
                assertTrue(screen instanceof DialogActivity);
                assertEquals(answer[1], screen.getIntent().getStringExtra("from"));
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                if (answer[1].equals("upgrade")) {
                    assertEquals("A new version is available.",
                            ((TextView) dialog.findViewById(R.id.tv_upgrade_desc)).getText().toString());
                    // the upgrade may be put off: the start goes on to the login choices
                    dialog.findViewById(R.id.tv_cancel).performClick();
                    // Cancelling the upgrade continues to the login choices. The other dialogs'
                    // try buttons instead finish the screen.
                    assertTrue(AppHost.follow(screen, 2500) instanceof SelectPlayerActivity);
                } else {
                    dialog.findViewById(R.id.tv_try).performClick();
                    assertTrue(screen.isFinishing());
                }
            }
        } finally {
            // The panel JSON lives in the shared stub server, so every flag is cleared even when
            // an assertion fails.
            for (String[] answer : cases) {
                panel.addProperty(answer[0], false);
            }
        }
    }

    @Test
    public void storedLoginTypeRoutesTheStart() throws Exception {
        String[][] cases = {{"single_stream", SingleStreamActivity.class.getName()},
                {"playlist", PlaylistActivity.class.getName()}, {"one_ui", OneUIActivity.class.getName()}};
        for (String[] login : cases) {
            // first_open false with autologin true makes the splash route by login_type alone.
            RuntimeEnvironment.getApplication().getSharedPreferences("setting_welmetro", 0).edit()
                    .putString("login_type", login[0]).putBoolean("first_open", false)
                    .putBoolean("autologin", true).commit();
            AppHost.launch(SplashActivity.class);
            AppHost.run(500);
            Intent intent = next();
            if (login[0].equals("one_ui")) {
                // every other type goes through the router, which opens home at once with autologin
                assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
                // Launches the router itself so its own next launch can be checked.
                AppHost.launch(intent);
                intent = next();
            }
            assertEquals(login[1], intent.getComponent().getClassName());
        }
        // without autologin the router offers the login choices
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_welmetro", 0).edit()
                .putBoolean("autologin", false).commit();
        // An empty "from" gives the router no panel answer to show, so with autologin off it goes
        // to the login choices.
        DialogActivity router = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                DialogActivity.class).putExtra("from", ""));
        AppHost.run(2500);
        assertEquals(SelectPlayerActivity.class.getName(), next().getComponent().getClassName());
        // The router starts only that one screen and then finishes.
        assertNull(next());
        assertTrue(router.isFinishing());
    }
}
