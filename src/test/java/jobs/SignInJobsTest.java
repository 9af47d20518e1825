/*
 * Drives each sign-in path of the app under Robolectric against the stub server that
 * AppHost.stub() starts: Xtream login, device ID, saved users, M3U playlists by URL or file, and
 * single stream URLs. Each test fills fields with type(), clicks the real buttons, runs the main
 * looper with AppHost.run or follow, and then checks the started screen with started() or next()
 * and the values stored in the "setting_welmetro" preferences. Helpers shared with StartJobsTest
 * (clickText, next) come through static imports. Started intents build up in one queue, so tests
 * call next() to throw away launches they do not check before they assert on a later one.
 */
package jobs;

import static jobs.StartJobsTest.clickText;
import static jobs.StartJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;

import host.AppHost;

import java.io.File;
import java.nio.file.Files;

import lantevik.welmetro.activity.AddPlaylistActivity;
import lantevik.welmetro.activity.AddSingleURLActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;
import lantevik.welmetro.activity.SelectPlayerActivity;
import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.SignInDeviceActivity;
import lantevik.welmetro.activity.SplashActivity;
import lantevik.welmetro.activity.UI.OneUIActivity;
import lantevik.welmetro.activity.UI.PlaylistActivity;
import lantevik.welmetro.activity.UI.SingleStreamActivity;
import lantevik.welmetro.activity.UsersListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ways in: Xtream sign-in, device id, saved users, M3U playlist and single stream URL. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Root URL of the stub server, set fresh before every test. It is typed as the server address
     * and used as the prefix of playlist and stream URLs, so the stored values can be compared
     * with base plus a suffix.
     */
    String base;

    @Before
    public void stub() throws Exception {
        base = AppHost.stub();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Tests read and write the same file the app keeps its
     * login_type, server_url and format settings in.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting_welmetro", 0);
    }

    /**
     * Throws ClassCastException if the id does not belong to an EditText. setText alone raises no
     * click, so the screen reads the value only when its button is pressed.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Takes the oldest queued launch and returns its target class name, or null when nothing was
     * started. Each call removes that launch from the queue.
     */
    static String started() {
        Intent intent = next();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signs in from the start's login options with the typed server, user and password. */
    SignInActivity signIn(String user, String password) throws Exception {
        // Runs the splash long enough to reach the login choices, then opens the Xtream sign-in
        // screen from there. So each call goes through the whole start, panel request included.
        Activity select = AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        clickText(select.getWindow().getDecorView(), "Login with Xtream Codes");
        SignInActivity screen = (SignInActivity) AppHost.follow(select, 500);
        type(screen, R.id.et_url, base);
        type(screen, R.id.et_user_name, user);
        type(screen, R.id.et_login_password, password);
        screen.findViewById(R.id.tv_add_user_btn).performClick();
        // Gives the sign-in request time to finish. The home launch it queues is left for the
        // caller to follow or throw away.
        AppHost.run(1500);
        return screen;
    }

    @Test
    public void xtreamSignInStoresTheAccountAndOpensHome() throws Exception {
        assertTrue(AppHost.follow(signIn("demo", "demo123"), 1500) instanceof OneUIActivity);
        assertEquals("one_ui", prefs().getString("login_type", ""));
        // The stored server URL gets a trailing slash added to the typed base.
        assertEquals(base + "/", prefs().getString("server_url", ""));
        assertEquals("Active", prefs().getString("status", ""));
        // This account stores 2. Compare streamSignInWithAPanelDnsEntry, where the account that
        // allows only ts stores 1.
        assertEquals(2, prefs().getInt("live_format", -1));
    }

    @Test
    public void signInChecksItsFieldsAndShowsAWrongLogin() throws Exception {
        SignInActivity screen = signIn("", "");
        // the URL check comes last, so its field takes the focus
        assertEquals(screen.getString(R.string.err_cannot_empty), screen.userNameInput.getError().toString());
        assertTrue(screen.userNameInput.isFocused());
        // Clearing the URL as well and pressing again moves the error and the focus to the URL
        // field.
        screen.urlInput.setText("");
        screen.findViewById(R.id.tv_add_user_btn).performClick();
        assertEquals(screen.getString(R.string.err_cannot_empty), screen.urlInput.getError().toString());
        assertTrue(screen.urlInput.isFocused());
        // an address on the panel's blacklist is refused before any request
        type(screen, R.id.et_url, "http://blocked.example");
        type(screen, R.id.et_user_name, "demo");
        screen.findViewById(R.id.tv_add_user_btn).performClick();
        // The check fails before any request is made, so the loading dialog never stays open.
        assertEquals("Blacklist", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.loadingDialog.isShowing());
        type(screen, R.id.et_url, base);
        type(screen, R.id.et_login_password, "wrong");
        screen.findViewById(R.id.tv_add_user_btn).performClick();
        AppHost.run(1500);
        assertEquals(screen.getString(R.string.err_server_not_connected), ShadowToast.getTextOfLatestToast());
        // A wrong password starts no screen, and login_type keeps its default, so nothing was
        // stored.
        assertNull(started());
        assertEquals("none", prefs().getString("login_type", "none"));
    }

    @Test
    public void streamSignInWithAPanelDnsEntry() throws Exception {
        AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        // Throws away the login choices launch queued by the splash, so started() later sees only
        // the sign-in's result.
        next();
        SignInActivity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("from", "stream"));
        // Picking the panel's DNS entry hides the URL field, so the server comes from the entry
        // and no address is typed.
        clickText(screen.findViewById(R.id.rv_dns), "Stub server");
        assertEquals(View.GONE, screen.urlLayout.getVisibility());
        type(screen, R.id.et_user_name, "guest");
        type(screen, R.id.et_login_password, "guest123");
        screen.findViewById(R.id.tv_add_user_btn).performClick();
        AppHost.run(1500);
        assertEquals(OneUIActivity.class.getName(), started());
        assertEquals("stream", prefs().getString("login_type", ""));
        // only "ts" is allowed for this account
        assertEquals(1, prefs().getInt("live_format", -1));
    }

    @Test
    public void deviceIdListsItsUsersAndSignsInWithOne() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "stubdevice01");
        // The device list is fetched with the ANDROID_ID set just above, so the "ID -
        // stubdevice01" header and the users come from that value.
        SignInDeviceActivity screen = AppHost.launch(SignInDeviceActivity.class);
        AppHost.run(1500);
        assertTrue(AppHost.texts(screen).containsAll(java.util.List.of("ID - stubdevice01",
                screen.getString(R.string.user_list_user_name) + " demo",
                screen.getString(R.string.user_list_user_name) + " guest")));
        clickText(screen.findViewById(R.id.rv), screen.getString(R.string.user_list_user_name) + " demo");
        AppHost.run(1500);
        assertEquals(OneUIActivity.class.getName(), started());
        assertEquals("one_ui", prefs().getString("login_type", ""));

        // a device the panel has no users for shows the no-data text
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "otherdevice");
        screen = AppHost.launch(SignInDeviceActivity.class);
        AppHost.run(1500);
        // An unknown device shows both the no-data view and a toast.
        assertEquals(View.VISIBLE, screen.noDataText.getVisibility());
        assertEquals(screen.getString(R.string.err_no_data_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedUsersSignInAndDelete() throws Exception {
        // Sign in once so that a saved user exists. next() then drops the queued home launch.
        signIn("demo", "demo123");
        next();
        // Resets login_type so the later check proves that signing in from the saved user writes
        // "one_ui" again.
        prefs().edit().putString("login_type", "none").commit();
        UsersListActivity users = AppHost.launch(UsersListActivity.class);
        AppHost.run(500);
        RecyclerView list = users.recyclerView;
        // One sign-in leaves exactly one saved row, labelled with the user name and "(XUI)".
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(users).contains("demo (XUI)"));
        clickText(list, "demo (XUI)");
        AppHost.run(1500);
        assertEquals(OneUIActivity.class.getName(), started());
        assertEquals("one_ui", prefs().getString("login_type", ""));

        users = AppHost.launch(UsersListActivity.class);
        AppHost.run(500);
        // lifting the finger after the long press signs nobody in
        AppHost.longPress(users.recyclerView.getChildAt(0));
        assertFalse(users.loadingDialog.isShowing());
        // The latest dialog is the delete confirmation opened by the long press. Confirming
        // empties the in-memory list at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_delete).performClick();
        assertEquals(0, users.userList.size());
        // the stored row is gone too: the next visit shows the add-user panel
        users = AppHost.launch(UsersListActivity.class);
        AppHost.run(500);
        assertEquals(View.VISIBLE, users.emptyView.getVisibility());
        users.emptyView.findViewById(R.id.ll_empty_try).performClick();
        // The empty view's try button leads back to the login choices.
        assertEquals(SelectPlayerActivity.class.getName(), started());
    }

    @Test
    public void m3uPlaylistByUrlIsStoredAndOpensThePlaylistHome() throws Exception {
        AddPlaylistActivity screen = AppHost.launch(AddPlaylistActivity.class);
        type(screen, R.id.et_any_name, "My list");
        // The URL carries the stub account's credentials, so the stub server serves a playlist
        // that contains "Stub News".
        type(screen, R.id.et_url, base + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts");
        screen.findViewById(R.id.tv_add_playlist_btn).performClick();
        AppHost.run(1500);
        assertEquals(PlaylistActivity.class.getName(), started());
        assertEquals("playlist", prefs().getString("login_type", ""));
        // The parsed playlist is kept in a separate "json_welmetro" file under json_playlist. The
        // assertion message is the stored text, so a failure shows what was saved.
        SharedPreferences json = RuntimeEnvironment.getApplication().getSharedPreferences("json_welmetro", 0);
        String playlist = json.getString("json_playlist", "");
        assertTrue(playlist, playlist.contains("Stub News") && playlist.contains(base + "/"));

        // it is also a saved user, which loads the playlist again
        json.edit().clear().commit();
        UsersListActivity users = AppHost.launch(UsersListActivity.class);
        AppHost.run(500);
        clickText(users.recyclerView, "My list (Playlist)");
        AppHost.run(1500);
        assertEquals(PlaylistActivity.class.getName(), started());
        assertTrue(json.getString("json_playlist", "").contains("Stub News"));
    }

    @Test
    public void m3uPlaylistErrors() throws Exception {
        AddPlaylistActivity screen = AppHost.launch(AddPlaylistActivity.class);
        // Pressing with an empty form flags the name field first.
        screen.findViewById(R.id.tv_add_playlist_btn).performClick();
        assertEquals(screen.getString(R.string.err_cannot_empty), screen.nameInput.getError().toString());
        // a URL the server refuses
        type(screen, R.id.et_any_name, "Bad");
        // Wrong credentials in the playlist URL make the stub refuse it, and the app shows the
        // not-connected toast.
        type(screen, R.id.et_url, base + "/get.php?username=demo&password=wrong");
        screen.findViewById(R.id.tv_add_playlist_btn).performClick();
        AppHost.run(1500);
        assertEquals(screen.getString(R.string.err_server_not_connected), ShadowToast.getTextOfLatestToast());
        // a file with no channels in it
        File empty = File.createTempFile("empty", ".m3u");
        empty.deleteOnExit();
        // The file holds only the M3U header line and no entries, so parsing yields no channels.
        Files.writeString(empty.toPath(), "#EXTM3U\n");
        screen.findViewById(R.id.rd_2).performClick();
        screen.findViewById(R.id.btn_browse).performClick();
        // The browse button queues a picker intent. next() takes it, and receiveResult returns the
        // temp file's URI to the screen as if the user picked it.
        shadowOf(screen).receiveResult(next(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(empty)));
        AppHost.run(200);
        screen.findViewById(R.id.tv_add_playlist_btn).performClick();
        AppHost.run(1500);
        assertEquals(screen.getString(R.string.err_no_data_found), ShadowToast.getTextOfLatestToast());
        // An empty playlist starts no screen.
        assertNull(started());
    }

    /** The media store, which has no audio row for a downloaded playlist document. */
    public static class NoAudioProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created, so Robolectric keeps it registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void m3uPlaylistFilePickedAsADocumentIsTaken() throws Exception {
        Robolectric.setupContentProvider(NoAudioProvider.class, "media");
        AddPlaylistActivity screen = AppHost.launch(AddPlaylistActivity.class);
        screen.findViewById(R.id.rd_2).performClick();
        screen.findViewById(R.id.btn_browse).performClick();
        // A documents-provider URI, not a file URI, so the screen has to handle a document pick.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/list.m3u");
        shadowOf(screen).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(picked));
        // With no media-store row to resolve, the screen keeps the picked URI's string as its
        // selected path.
        assertEquals(picked.toString(), screen.selectedPath);
    }

    @Test
    public void singleStreamUrlIsAddedOpenedAndRemoved() throws Exception {
        AddSingleURLActivity add = AppHost.launch(AddSingleURLActivity.class);
        // The empty form flags the name field, but the focus ends on the URL field.
        add.findViewById(R.id.tv_add_video_btn).performClick();
        assertEquals(add.getString(R.string.err_cannot_empty), add.nameInput.getError().toString());
        assertTrue(add.urlInput.isFocused());
        type(add, R.id.et_any_name, "Clip");
        type(add, R.id.et_url, base + "/movie/demo/demo123/101.mkv");
        add.findViewById(R.id.tv_add_video_btn).performClick();
        // follow returns the screen that was launched, here the single-stream home listing the
        // added clip.
        Activity home = AppHost.follow(add, 1000);
        assertTrue(home instanceof SingleStreamActivity);
        assertEquals("single_stream", prefs().getString("login_type", ""));
        assertTrue(AppHost.texts(home).contains("Clip"));

        clickText(home.findViewById(R.id.rv), "Clip");
        // Tapping the clip queues the player launch, which carries the URL and title as extras.
        Intent play = next();
        assertEquals(PlayerSingleURLActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base + "/movie/demo/demo123/101.mkv", play.getStringExtra("channel_url"));
        assertEquals("Clip", play.getStringExtra("channel_title"));

        AppHost.longPress(((RecyclerView) home.findViewById(R.id.rv)).getChildAt(0));
        // A long press starts no screen. It only opens the delete dialog.
        assertNull(next());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_do_delete).performClick();
        assertFalse(dialog.isShowing());
        // A fresh launch has an empty list, so the delete reached storage as well as the shown
        // list.
        home = AppHost.launch(SingleStreamActivity.class);
        assertEquals(0, ((SingleStreamActivity) home).streamList.size());
    }
}
