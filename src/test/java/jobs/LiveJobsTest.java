/*
 * Drives the app's live features end to end under Robolectric against the stub server whose base
 * URL AppHost.stub() returns. Most tests first go through signedIn, which signs in and taps the
 * Live TV tile so the live lists are downloaded, then open a screen with open and follow its
 * effects with AppHost.run and AppHost.follow. storeLive writes hand-built category and stream
 * lists straight into shared preferences so a test can control paging, locked categories and
 * failing streams. Channel URLs are checked against the player's current media item through uri,
 * which ties each tap to the exact stream played.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import host.AppHost;

import java.util.List;

import lantevik.welmetro.activity.CatchUpActivity;
import lantevik.welmetro.activity.CategoriesActivity;
import lantevik.welmetro.activity.EPGActivity;
import lantevik.welmetro.activity.FilterActivity;
import lantevik.welmetro.activity.LiveTvActivity;
import lantevik.welmetro.activity.MultipleScreenActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.RadioActivity;
import lantevik.welmetro.activity.SearchActivity;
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
 * The live jobs from the home of a user signed in against the stub server: live TV, its player,
 * the EPG, catch-up, the multiple screen and the radio.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * Base URL of the stub server: typed into the sign-in URL field and the prefix of every stream
     * URL the tests expect.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test, so the sign-in, favourites and history of one test never reach
        // another.
        base = AppHost.stub();
        // Robolectric installs no manifest providers; Picasso learns its context from this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void liveTvListsStoredCategoriesAndPlaysAChannel() throws Exception {
        // The first six texts are the title and the fixed categories, so from index 6 on the texts
        // are the channel grid.
        LiveTvActivity live = (LiveTvActivity) open(signedIn("demo", "demo123"), R.id.select_live);
        assertEquals(List.of("Live TV", "Favourite", "News", "Sports", "Radio", "Recently", "Stub News",
                "Stub Business"), AppHost.texts(live));
        // Adapter position 2 is Sports: the title text is not in the category list, so list
        // positions run one behind the texts.
        click(live.categoryRecyclerView, 2);
        AppHost.run(500);
        assertEquals(List.of("Stub Sports"), AppHost.texts(live).subList(6, 7));
        click(live.contentRecyclerView, 0);
        PlayerLiveActivity player = (PlayerLiveActivity) AppHost.follow(live, 3000);
        assertEquals(base + "/live/demo/demo123/3.m3u8", uri(player.player));
        assertNull(player.player.getPlayerError());
        // Ready or later: STATE_READY is 3 and STATE_ENDED is 4, so a short stub stream that has
        // already ended still passes.
        assertTrue(player.player.getPlaybackState() >= Player.STATE_READY);
        assertEquals("Stub Sports", player.titleView.getText().toString());
        // with no user agent set, the player's own names the app and the manifest's version
        assertTrue(AppHost.server.agents().get("/live/demo/demo123/3.m3u8").startsWith("IPTV Player/1.0 ("));
    }

    @Test
    public void livePlayerWrapsFavouritesResizesAndKeepsHistory() throws Exception {
        LiveTvActivity live = (LiveTvActivity) open(signedIn("demo", "demo123"), R.id.select_live);
        click(live.contentRecyclerView, 0);
        PlayerLiveActivity player = (PlayerLiveActivity) AppHost.follow(live, 1000);
        // Playback starts on stream 1, the first of the News channels; previous wraps round to the
        // last, stream 2, and next wraps back to stream 1.
        player.findViewById(R.id.iv_previous).performClick();
        assertEquals(base + "/live/demo/demo123/2.m3u8", uri(player.player));
        player.findViewById(R.id.iv_next).performClick();
        assertEquals(base + "/live/demo/demo123/1.m3u8", uri(player.player));
        player.findViewById(R.id.iv_player_fav).performClick();
        // Stream 1 is favourited here, so the Favourite category at position 0 lists Stub News
        // after the player is left.
        assertEquals(player.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.ll_channels_list).performClick();
        AppHost.run(100);
        // The channel picker dialog lists the same channels, so its item 1 plays stream 2 again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rv_picker), 1);
        assertEquals(base + "/live/demo/demo123/2.m3u8", uri(player.player));
        player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        AppHost.run(50);
        // A battery level of 40 becomes drawable level 4000, the level scaled to the 0 to 10000
        // range drawables use.
        assertEquals(4000, ((ImageView) player.findViewById(R.id.iv_battery_info)).getDrawable().getLevel());
        int[] modes = new int[3];
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.ll_aspect_ratio).performClick();
            modes[i] = player.playerView.getResizeMode();
        }
        // Each tap moves to the next resize mode and wraps: 3 and 4 are AspectRatioFrameLayout's
        // fill and zoom, 0 is fit.
        assertEquals("[3, 4, 0]", java.util.Arrays.toString(modes));
        player.findViewById(R.id.iv_back_player).performClick();
        AppHost.run(200);
        click(live.categoryRecyclerView, 0);
        AppHost.run(500);
        assertEquals(List.of("Stub News"), AppHost.texts(live).subList(6, AppHost.texts(live).size()));
        // Position 4 is Recently, newest first: stream 2 was played last, so Stub Business comes
        // before Stub News.
        click(live.categoryRecyclerView, 4);
        AppHost.run(500);
        assertEquals(List.of("Stub Business", "Stub News"), AppHost.texts(live).subList(6, AppHost.texts(live).size()));
    }

    @Test
    public void liveTvPagesTheGridAsItScrolls() throws Exception {
        Activity home = signedIn("demo", "demo123");
        StringBuilder streams = new StringBuilder("[");
        // Builds 45 channels in one category, enough for one full page of 40 plus a second page of
        // 5.
        for (int i = 1; i <= 45; i++) {
            streams.append(i > 1 ? "," : "").append(stream(String.valueOf(i), "Channel " + i, "1", "live"));
        }
        storeLive("[{\"category_id\":\"1\",\"category_name\":\"News\"}]", streams + "]");
        LiveTvActivity live = (LiveTvActivity) open(home, R.id.select_live);
        assertEquals(40, live.contentRecyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Each large scroll reaches the end of the grid and asks for the next page; three
            // scrolls load pages 2 and 3.
            live.contentRecyclerView.scrollBy(0, 10000);
            AppHost.run(500);
        }
        // The third page is empty, which ends the paging.
        assertEquals(45, live.contentRecyclerView.getAdapter().getItemCount());
        // Page 3 holds nothing, so the count stays at 40 + 5 = 45 and isLoading stays set, which
        // stops any further loading.
        assertEquals(3, live.page);
        assertTrue(live.isLoading);
    }

    @Test
    public void protectedCategoryAsksForTheParentalPassword() throws Exception {
        Activity home = signedIn("demo", "demo123");
        PrefsManager prefs = new PrefsManager(home);
        // The password is stored in the encoded form made by the encoder held in prefs.first, so
        // typing "1234" in the lock dialog later matches it.
        prefs.editor.putString("adult_password", ((com.google.gson.internal.bind.ScreenCallbacks) prefs.first).encode("1234")).apply();
        // Category 9 is the only category and is protected, so opening live TV shows the lock
        // dialog at once.
        storeLive("[{\"category_id\":\"9\",\"category_name\":\"Adult 18+\"}]",
                "[" + stream("1", "Stub News", "9", "live") + "]");
        LiveTvActivity live = (LiveTvActivity) open(home, R.id.select_live);
        Dialog lock = ShadowDialog.getLatestDialog();
        EditText password = lock.findViewById(R.id.et_lock_password);
        assertTrue(lock.isShowing());
        lock.findViewById(R.id.tv_lock_ok).performClick();
        // An empty password is refused with its own error before any comparison is made.
        assertEquals(live.getString(R.string.err_cannot_empty), password.getError().toString());
        password.setText("4321");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        assertEquals(live.getString(R.string.err_password), password.getError().toString());
        // A wrong password leaves the dialog open and loads no channels.
        assertTrue(lock.isShowing() && live.items.isEmpty());
        password.setText("1234");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        AppHost.run(500);
        assertFalse(lock.isShowing());
        assertTrue(AppHost.texts(live).contains("Stub News"));
    }

    @Test
    public void liveTvSortConfirmReloadsAndSearchFindsChannels() throws Exception {
        LiveTvActivity live = (LiveTvActivity) open(signedIn("demo", "demo123"), R.id.select_live);
        live.findViewById(R.id.iv_filter).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        // Sorting A to Z only takes effect on save, and the list then reloads: Stub Business now
        // comes before Stub News.
        order.findViewById(R.id.tv_sort_az).performClick();
        order.findViewById(R.id.tv_sort_save).performClick();
        AppHost.run(500);
        assertEquals(List.of("Stub Business", "Stub News"), AppHost.texts(live).subList(6, 8));
        live.findViewById(R.id.iv_filter).performClick();
        // Reset brings back the server's order, News then Business.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sort_reset).performClick();
        AppHost.run(500);
        assertEquals(List.of("Stub News", "Stub Business"), AppHost.texts(live).subList(6, 8));

        SearchActivity search = (SearchActivity) open(live, R.id.iv_search);
        ((EditText) search.findViewById(R.id.edt_search)).setText("sports");
        search.findViewById(R.id.iv_search).performClick();
        AppHost.run(1000);
        // The search matches "sports" to Stub Sports; the message shows every text on screen if it
        // fails.
        assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).contains("Stub Sports"));
    }

    @Test
    public void livePlayerUrlFollowsFormatAndShortUrlAndReportsErrors() throws Exception {
        // The guest account allows only "ts", which the sign-in stores as live format 1.
        Activity home = signedIn("guest", "guest123");
        // With short live URLs the path drops the "live" segment: base/guest/guest123/1.ts rather
        // than base/live/guest/guest123/1.ts.
        new PrefsManager(home).editor.putBoolean("is_short_live_url", true).apply();
        storeLive("[{\"category_id\":\"1\",\"category_name\":\"News\"}]",
                "[" + stream("1", "Stub News", "1", "live") + "," + stream("99", "Gone", "1", "live") + "]");
        LiveTvActivity live = (LiveTvActivity) open(home, R.id.select_live);
        click(live.contentRecyclerView, 0);
        PlayerLiveActivity player = (PlayerLiveActivity) AppHost.follow(live, 1500);
        assertEquals(base + "/guest/guest123/1.ts", uri(player.player));
        assertNull(player.player.getPlayerError());
        player.findViewById(R.id.iv_next).performClick();
        // Runs long enough for loading stream 99 to give up and report its error.
        AppHost.run(30000);
        assertEquals(base + "/guest/guest123/99.ts", uri(player.player));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed : "));
        // After a failure the reset button takes the play button's place.
        assertEquals(View.VISIBLE, player.resetButton.getVisibility());
        assertEquals(View.GONE, player.playButton.getVisibility());
    }

    @Test
    public void epgShowsACategorysChannelsWithTheirProgrammes() throws Exception {
        CategoriesActivity categories = (CategoriesActivity) open(signedIn("demo", "demo123"), R.id.select_epg);
        // Text 0 is the screen's title; the three categories follow it.
        assertEquals(List.of("News", "Sports", "Radio"), AppHost.texts(categories).subList(1, 4));
        click(categories.recyclerView, 0);
        EPGActivity epg = (EPGActivity) AppHost.follow(categories, 2000);
        // Opening a category starts its first channel, stream 1, in the EPG preview player.
        assertEquals(base + "/live/demo/demo123/1.m3u8", uri(epg.exoPlayer));
        assertEquals(List.of("News", "Stub News", "Stub Business"), AppHost.texts(epg).subList(0, 3));
        // The last texts on screen are the programmes of the selected channel, three for stream 1
        // and two for stream 2.
        assertEquals(List.of("Morning News", "Weather", "World Report"), tail(AppHost.texts(epg), 3));
        click(epg.rv, 1);
        AppHost.run(2000);
        assertEquals(base + "/live/demo/demo123/2.m3u8", uri(epg.exoPlayer));
        assertEquals(List.of("Markets", "Interview"), tail(AppHost.texts(epg), 2));
        // The radio category has no live channels.
        click(categories.recyclerView, 2);
        epg = (EPGActivity) AppHost.follow(categories, 2000);
        assertEquals(View.VISIBLE, epg.findViewById(R.id.ll_epg_empty).getVisibility());
    }

    @Test
    public void catchUpOpensOnceTheLiveListsAreStored() throws Exception {
        // Signs in without the Live TV tap, so no live lists are stored yet.
        Activity home = signIn("demo", "demo123");
        home.findViewById(R.id.select_catch_up).performClick();
        AppHost.run(200);
        // Without the live lists the tile offers their download instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        AppHost.run(2000);
        // With the lists downloaded by the dialog, the same tile now opens catch-up.
        Activity catchUp = open(home, R.id.select_catch_up);
        assertTrue(catchUp instanceof CatchUpActivity);
        catchUp.findViewById(R.id.iv_back_page).performClick();
        assertTrue(catchUp.isFinishing());
    }

    @Test
    public void multipleScreenPlaysAPickedChannelPerSlotInTheChosenLayout() throws Exception {
        Activity home = signedIn("demo", "demo123");
        // The multi-screen setting chooses the two-screen layout; the home reads it when the
        // screen opens.
        SettingMultiScreenActivity setting = AppHost.launch(SettingMultiScreenActivity.class);
        setting.findViewById(R.id.btn_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_screen_2).performClick();
        MultipleScreenActivity screens = (MultipleScreenActivity) open(home, R.id.select_multiple_screen);
        assertEquals(View.VISIBLE, screens.findViewById(R.id.fl_screen_two).getVisibility());
        assertEquals(View.GONE, screens.findViewById(R.id.fl_screen_three).getVisibility());

        screens.playerTwoPlaceholder.performClick();
        // The placeholder asks for a channel with startActivityForResult; the test launches that
        // intent itself and feeds the picker's result back.
        Intent pick = shadowOf(screens).getNextStartedActivityForResult().intent;
        Activity filter = AppHost.launch(pick);
        AppHost.run(1000);
        click(((FilterActivity) filter).contentRecyclerView, 1);
        Intent picked = shadowOf(filter).getResultIntent();
        shadowOf(screens).receiveResult(pick, shadowOf(filter).getResultCode(), picked);
        AppHost.run(1000);
        // Slot two plays whatever stream id the picker returned, so the expected URL is built from
        // the result's own extra.
        assertEquals(base + "/live/demo/demo123/" + picked.getStringExtra("stream_id") + ".m3u8",
                uri(screens.playerTwo));
        assertEquals(View.GONE, screens.playerTwoPlaceholder.getVisibility());

        // A long click on slot two's player view clears the slot and brings back its add button.
        screens.findViewById(R.id.vw_player_tow).performLongClick();
        assertEquals(View.VISIBLE, screens.playerTwoPlaceholder.getVisibility());
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());

        // a stream that fails in slot two gives back its add button and leaves slot one playing
        screens.playerOnePlaceholder.performClick();
        // Reuses the earlier picked result, so slot one plays a served stream while slot two gets
        // the unserved 99.
        shadowOf(screens).receiveResult(shadowOf(screens).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        screens.playerTwoPlaceholder.performClick();
        shadowOf(screens).receiveResult(shadowOf(screens).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("stream_id", "99"));
        AppHost.run(30000);
        assertEquals(View.VISIBLE, screens.playerTwoPlaceholder.getVisibility());
        // Slot one is not idle, so the failure in slot two did not stop it.
        assertNotEquals(Player.STATE_IDLE, screens.playerOne.getPlaybackState());
    }

    @Test
    public void radioPlaysStationsAndPausesOnFocusLossAndCalls() throws Exception {
        Activity home = signedIn("demo", "demo123");
        home.findViewById(R.id.iv_radio).performClick();
        // Launched without running on, as the stub's station lasts a second.
        RadioActivity radio = (RadioActivity) AppHost.launch(shadowOf(home).getNextStartedActivity());
        playing();
        assertTrue(AppHost.texts(radio).toString(), AppHost.texts(radio).contains("Stub Radio"));
        // exoPlayer is a static field of RadioActivity, read without going through the activity
        // instance.
        assertEquals(base + "/live/demo/demo123/4.m3u8", uri(RadioActivity.exoPlayer));
        radio.playButton.performClick();
        assertFalse(RadioActivity.exoPlayer.getPlayWhenReady());
        radio.playButton.performClick();
        playing();
        AudioManager audio = radio.getSystemService(AudioManager.class);
        // Replays an audio focus loss through the listener of the last focus request, as the
        // system would on loss.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(RadioActivity.exoPlayer.getPlayWhenReady());
        radio.playButton.performClick();
        playing();
        // A ringing phone state broadcast also pauses the radio.
        radio.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra("state", TelephonyManager.EXTRA_STATE_RINGING));
        AppHost.run(50);
        assertFalse(RadioActivity.exoPlayer.getPlayWhenReady());
    }

    /** Runs until the radio plays. */
    private static void playing() throws Exception {
        // Polls in 20 ms steps for up to 100 steps, about two seconds, stopping as soon as the
        // player is playing.
        for (int i = 0; i < 100 && !RadioActivity.exoPlayer.isPlaying(); i++) {
            AppHost.run(20);
        }
        assertTrue(RadioActivity.exoPlayer.isPlaying());
    }

    /** Stores live lists where and as ApiTask mode 2 stores the downloaded ones. */
    private static void storeLive(String categories, String streams) {
        // Mode 0 is MODE_PRIVATE; both lists are written in one edit, so both are stored together.
        RuntimeEnvironment.getApplication().getSharedPreferences("json_welmetro", 0).edit()
                .putString("json_live_cat", categories).putString("json_live", streams).apply();
    }

    /**
     * Builds one stream object with an empty icon; the arguments are inserted as they are.
     */
    private static String stream(String id, String name, String category, String type) {
        return "{\"name\":\"" + name + "\",\"stream_id\":\"" + id + "\",\"stream_icon\":\"\",\"category_id\":\""
                + category + "\",\"stream_type\":\"" + type + "\"}";
    }

    /** Signs in on the sign-in screen; the home's Live TV tile downloads the live lists. */
    private Activity signedIn(String user, String password) throws Exception {
        // Live TV from the home downloads the live lists and then leaves the home in front, so the
        // home is returned for the next tap.
        Activity home = signIn(user, password);
        home.findViewById(R.id.select_live).performClick();
        AppHost.run(2000);
        return home;
    }

    private Activity signIn(String user, String password) throws Exception {
        // The base URL of the stub goes into the URL field, so all requests after sign-in go to
        // the stub.
        SignInActivity signIn = AppHost.launch(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) signIn.findViewById(R.id.et_login_password)).setText(password);
        ((EditText) signIn.findViewById(R.id.et_url)).setText(base);
        signIn.findViewById(R.id.tv_add_user_btn).performClick();
        // Returns the screen shown after sign-in, the home, allowing two seconds for the sign-in
        // request.
        return AppHost.follow(signIn, 2000);
    }

    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // Returns the screen started by the click, within 1.5 seconds.
        return AppHost.follow(from, 1500);
    }

    private static void click(RecyclerView list, int position) {
        // The item must be laid out: findViewHolderForAdapterPosition gives null for a position
        // not on screen, and this then throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> tail(List<String> texts, int count) {
        // The last count texts; count must not exceed the list size.
        return texts.subList(texts.size() - count, texts.size());
    }

    private static String uri(ExoPlayer player) {
        // The URI of the item the player holds; this throws if nothing has been set on the player.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }
}
