/*
 * Tests the M3U playlist features end to end against the server from AppHost.stub, each test
 * starting from setUp. login() adds a playlist whose get.php URL is built on base and returns the
 * home it leads to, and open, pick and answer move between screens. pick launches the filter
 * screen the multiple screen asked a result from, and answer passes the filter's result back by
 * hand through Robolectric's shadow. rows reads the first non-empty text of each laid-out row of a
 * RecyclerView, and click(screen, list, position) finds the part of a row that takes clicks.
 * Expected URLs are built from base, which setUp assigns per test instance.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import app.welmetro.ui.StreamDataManager;

import com.sb.koga.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import config.AppConfig;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lantevik.welmetro.activity.AddPlaylistActivity;
import lantevik.welmetro.activity.AddSingleURLActivity;
import lantevik.welmetro.activity.FilterActivity;
import lantevik.welmetro.activity.FilterPlaylistActivity;
import lantevik.welmetro.activity.LiveTvPlaylistActivity;
import lantevik.welmetro.activity.MoviePlaylistActivity;
import lantevik.welmetro.activity.MultipleScreenActivity;
import lantevik.welmetro.activity.PlayerDownloadActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;
import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.UI.PlaylistActivity;
import lantevik.welmetro.util.player.CustomPlayerView;

import model.ChannelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of an M3U playlist login (its home, live TV and movies), the filter screens on which
 * the multiple screen picks its channels, and the single-URL player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server address, used in the playlist URL and in every expected
        // stream URL.
        base = AppHost.stub();
        // Robolectric installs no manifest providers; Picasso learns its context from this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // An earlier test's panel answer may have turned the interstitial ad on for item clicks.
        AppConfig.isInterstitialAd = false;
    }

    @Test
    public void homeOpensLiveAndMovies() throws Exception {
        Activity home = login();
        assertEquals(PlaylistActivity.class, home.getClass());
        assertTrue(AppHost.texts(home).containsAll(List.of("Live TV", "Movies")));
        // open returns whichever activity the tile started, so the class comparison checks the
        // navigation target.
        assertEquals(LiveTvPlaylistActivity.class, open(home, R.id.select_live).getClass());
        assertEquals(MoviePlaylistActivity.class, open(home, R.id.select_movie).getClass());
    }

    @Test
    public void liveTvListsGroupsFiltersThemAndPlaysAChannel() throws Exception {
        Activity live = open(login(), R.id.select_live);
        // rows lists only rows currently laid out, not the whole adapter.
        assertTrue(rows(live, R.id.rv_cat).containsAll(List.of("News", "Sports")));
        assertEquals(List.of("Stub News", "Stub Business"), rows(live, R.id.rv));
        // Selecting Sports by its position in the shown category list narrows the channels to that
        // group.
        click(live, R.id.rv_cat, rows(live, R.id.rv_cat).indexOf("Sports"));
        AppHost.run(500);
        assertEquals(List.of("Stub Sports"), rows(live, R.id.rv));

        ((EditText) live.findViewById(R.id.edt_search)).setText("spo");
        AppHost.run(200);
        assertEquals(List.of("Sports"), rows(live, R.id.rv_cat));

        click(live, R.id.rv, 0);
        PlayerLiveActivity player = (PlayerLiveActivity) AppHost.follow(live, 1000);
        // The first Sports channel plays stream 3 of the live path with the playlist's
        // credentials.
        assertEquals(base + "/live/demo/demo123/3.m3u8", uri(player.player));
    }

    @Test
    public void moviesListGroupsSaveTheOrderAndPlayAFile() throws Exception {
        Activity movies = open(login(), R.id.select_movie);
        assertTrue(rows(movies, R.id.rv_cat).containsAll(List.of("Action", "Comedy", "Drama", "Kids")));
        assertEquals(List.of("Stub Chase", "Stub Escape"), rows(movies, R.id.rv));

        movies.findViewById(R.id.iv_filter).performClick();
        sortByName();
        // Saving A to Z stores movie_order; the list looks the same because it was already in name
        // order.
        assertTrue(store().getBoolean("movie_order", false));
        assertEquals(List.of("Stub Chase", "Stub Escape"), rows(movies, R.id.rv));

        click(movies, R.id.rv, 1);
        PlayerSingleURLActivity player = (PlayerSingleURLActivity) AppHost.follow(movies, 1000);
        assertEquals("Stub Escape", player.titleView.getText().toString());
        // The second row is Stub Escape, stream 102.
        assertEquals(base + "/movie/demo/demo123/102.mkv", uri(player.player));
    }

    @Test
    public void multipleScreenPicksAPlaylistChannelOnTheFilterScreen() throws Exception {
        Activity live = open(login(), R.id.select_live);
        click(live, R.id.rv, 0);
        Activity player = AppHost.follow(live, 500);
        MultipleScreenActivity multi = (MultipleScreenActivity) open(player, R.id.ll_multiple_screen);
        // Slot two's add button asks the playlist filter screen for a channel.
        FilterPlaylistActivity filter = (FilterPlaylistActivity) pick(multi, R.id.tv_add_two);
        assertTrue(rows(filter, R.id.rv_cat).containsAll(List.of("News", "Sports")));
        assertEquals(List.of("Stub News", "Stub Business"), rows(filter, R.id.rv));

        ((EditText) filter.findViewById(R.id.edt_search)).setText("spo");
        AppHost.run(200);
        assertEquals(List.of("Sports"), rows(filter, R.id.rv_cat));
        click(filter, R.id.rv_cat, 0);
        AppHost.run(500);
        assertEquals(List.of("Stub Sports"), rows(filter, R.id.rv));

        // Row 0 of the filtered list is Stub Sports, so player two plays stream 3.
        answer(multi, filter, 0);
        assertEquals(base + "/live/demo/demo123/3.m3u8", uri(multi.playerTwo));
    }

    @Test
    public void multipleScreenPicksAChannelOnTheLiveFilterScreen() throws Exception {
        // An Xtream sign-in made straight on SignInActivity. Tapping the live tile and running
        // 2000 ms lets the home download the live lists before the multiple screen is opened.
        SignInActivity signIn = AppHost.launch(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.et_user_name)).setText("demo");
        ((EditText) signIn.findViewById(R.id.et_login_password)).setText("demo123");
        ((EditText) signIn.findViewById(R.id.et_url)).setText(base);
        signIn.findViewById(R.id.tv_add_user_btn).performClick();
        Activity home = AppHost.follow(signIn, 2000);
        home.findViewById(R.id.select_live).performClick();
        AppHost.run(2000);
        MultipleScreenActivity multi = (MultipleScreenActivity) open(home, R.id.select_multiple_screen);
        FilterActivity filter = (FilterActivity) pick(multi, R.id.tv_add_one);
        // The live filter screen lists Favourite before the server's groups.
        assertEquals(List.of("Favourite", "News"), rows(filter, R.id.rv_cat).subList(0, 2));
        assertEquals(List.of("Stub News", "Stub Business"), rows(filter, R.id.rv));

        click(filter, R.id.rv_cat, 0);
        AppHost.run(500);
        // Favourite holds no channels here, so the filter screen shows its empty view.
        assertEquals(View.VISIBLE, filter.emptyContainer.getVisibility());
        click(filter, R.id.rv_cat, 1);
        AppHost.run(500);
        filter.findViewById(R.id.iv_filter).performClick();
        sortByName();
        // A to Z reverses the server's order of the News group.
        assertEquals(List.of("Stub Business", "Stub News"), rows(filter, R.id.rv));

        answer(multi, filter, 0);
        // The first row after sorting is Stub Business, so player one plays stream 2.
        assertEquals(base + "/live/demo/demo123/2.m3u8", uri(multi.playerOne));
    }

    @Test
    public void searchFindsPlaylistEntriesAndPlaysAFile() throws Exception {
        Activity home = login();
        // open is chained: the live list first, then its search screen.
        Activity search = open(open(home, R.id.select_live), R.id.iv_search);
        ((EditText) search.findViewById(R.id.edt_search)).setText("business");
        search.findViewById(R.id.iv_search).performClick();
        AppHost.run(500);
        assertEquals(List.of("Stub Business"), rows(search, R.id.rv));

        search = open(open(home, R.id.select_movie), R.id.iv_search);
        ((EditText) search.findViewById(R.id.edt_search)).setText("laugh");
        search.findViewById(R.id.iv_search).performClick();
        AppHost.run(500);
        click(search, R.id.rv, 0);
        PlayerSingleURLActivity player = (PlayerSingleURLActivity) AppHost.follow(search, 1000);
        // Searching movies for "laugh" finds one entry, which plays stream 103.
        assertEquals(base + "/movie/demo/demo123/103.mkv", uri(player.player));
    }

    @Test
    public void singleUrlPlaysASavedStreamToTheEndAndResizes() throws Exception {
        Activity add = AppHost.launch(AddSingleURLActivity.class);
        ((EditText) add.findViewById(R.id.et_any_name)).setText("Trailer");
        ((EditText) add.findViewById(R.id.et_url)).setText(base + "/trailers/abc.mkv");
        add.findViewById(R.id.tv_add_video_btn).performClick();
        // Saving the URL leads to the saved-streams list, where row 0 is the new entry.
        Activity streams = AppHost.follow(add, 1500);
        click(streams, R.id.rv, 0);
        PlayerSingleURLActivity player = (PlayerSingleURLActivity) AppHost.follow(streams, 1000);
        // Waits up to 10 s of app time for the trailer to play to the end.
        until(() -> player.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals("Trailer", player.titleView.getText().toString());
        assertEquals(base + "/trailers/abc.mkv", uri(player.player));
        assertEquals(Player.STATE_ENDED, player.player.getPlaybackState());
        assertEquals(View.GONE, player.progressBar.getVisibility());

        // Each entry is the resize-mode constant of AspectRatioFrameLayout (FIT 0, FILL 3, ZOOM 4)
        // and the toast text. Starting from fit, taps go fill, zoom, fit, and fill again.
        List<String> cycle = List.of("3 Full Screen", "4 Zoom", "0 Fit", "3 Full Screen");
        assertEquals(cycle, resizes(player.resizeButton, player.playerView));
        // The downloaded-file player cycles the same way with its own listener.
        PlayerDownloadActivity download = AppHost.launch(new Intent(player, PlayerDownloadActivity.class)
                .putExtra("channel_title", "Trailer").putExtra("channel_url", base + "/trailers/abc.mkv"));
        // Same four taps, same modes and messages.
        assertEquals(cycle, resizes(download.resizeButton, download.playerView));
    }

    // ---- rules and error paths ----

    @Test
    public void livePlaylistPagesByFortyAndSortsByName() throws Exception {
        // 45 channels named "Ch 45" down to "Ch 01", all in group "Big" and all on stream 1; %02d
        // padding makes name order match number order.
        ArrayList<ChannelItem> playlist = new ArrayList<>();
        for (int i = 45; i >= 1; i--) {
            playlist.add(new ChannelItem(String.format("Ch %02d", i), base + "/live/demo/demo123/1.m3u8", "", "Big"));
        }
        new StreamDataManager(RuntimeEnvironment.getApplication(), 4).savePlaylist(playlist);
        LiveTvPlaylistActivity live = AppHost.launch(LiveTvPlaylistActivity.class);
        AppHost.run(500);
        // The first page holds 40; three scrolls to the end load the remaining 5 and then an empty
        // page, after which loading stays true.
        assertEquals(40, live.items.size());
        for (int i = 0; i < 3; i++) {
            live.recyclerView.scrollBy(0, 10000);
            AppHost.run(300);
        }
        assertEquals(45, live.items.size());
        assertEquals(45, live.pageLoader.getItemCount());
        assertTrue(live.loading);

        live.findViewById(R.id.iv_filter).performClick();
        sortByName();
        // Sorting reloads from the first page: 40 items again, starting at "Ch 01".
        assertEquals(40, live.items.size());
        assertEquals("Ch 01", rows(live, R.id.rv).get(0));
    }

    @Test
    public void screensWithoutEntriesShowNoData() throws Exception {
        ArrayList<ChannelItem> playlist = new ArrayList<>();
        // The only entry is a movie, so both live screens show err_no_data_found and the movie
        // screen lists just "Film".
        playlist.add(new ChannelItem("Film", base + "/movie/demo/demo123/101.mkv", "", "Action"));
        new StreamDataManager(RuntimeEnvironment.getApplication(), 4).savePlaylist(playlist);
        String noData = RuntimeEnvironment.getApplication().getString(R.string.err_no_data_found);
        for (Class<? extends Activity> screen : List.of(LiveTvPlaylistActivity.class, FilterPlaylistActivity.class)) {
            Activity activity = AppHost.launch(screen);
            AppHost.run(500);
            assertTrue(AppHost.texts(activity).contains(noData));
        }
        assertEquals(List.of("Film"), rows(AppHost.follow(AppHost.launch(MoviePlaylistActivity.class), 500), R.id.rv));
    }

    @Test
    public void singleUrlRetriesFiveTimesThenGivesUp() throws Exception {
        PlayerSingleURLActivity player = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                PlayerSingleURLActivity.class).putExtra("channel_title", "Gone")
                .putExtra("channel_url", base + "/movie/demo/demo123/999.mkv"));
        // The missing file gives exactly six toasts, the last being the Failed message, and leaves
        // the player idle with its progress bar hidden.
        until(() -> ShadowToast.shownToastCount() >= 6);
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals("Failed : ERROR_CODE_IO_BAD_HTTP_STATUS", ShadowToast.getTextOfLatestToast());
        assertEquals(Player.STATE_IDLE, player.player.getPlaybackState());
        assertEquals(View.GONE, player.progressBar.getVisibility());
    }

    // ---- helpers ----

    /** Runs the app until the condition holds, for at most about ten seconds. */
    private static void until(BooleanSupplier done) throws Exception {
        // At most 100 rounds of 100 ms, returning quietly on timeout; callers assert the condition
        // afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.run(100);
        }
    }

    /** An M3U login as AddPlaylistActivity makes it from the stub's get.php; gives the home. */
    private Activity login() throws Exception {
        AddPlaylistActivity add = AppHost.launch(AddPlaylistActivity.class);
        ((EditText) add.findViewById(R.id.et_any_name)).setText("My list");
        ((EditText) add.findViewById(R.id.et_url)).setText(
                base + "/get.php?username=demo&password=demo123&type=m3u_plus&output=m3u8");
        add.findViewById(R.id.tv_add_playlist_btn).performClick();
        // Saving the playlist downloads it; the follow gives that 1500 ms before taking the home.
        return AppHost.follow(add, 1500);
    }

    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return AppHost.follow(from, 1000);
    }

    /** Clicks a slot's add button and opens the filter screen it asks an answer from. */
    private static Activity pick(Activity multi, int slot) throws Exception {
        multi.findViewById(slot).performClick();
        // peek leaves the request queued, so answer() can still take it with
        // getNextStartedActivityForResult when delivering the result.
        Activity filter = AppHost.launch(shadowOf(multi).peekNextStartedActivityForResult().intent);
        AppHost.run(500);
        return filter;
    }

    /** Picks a channel on the filter screen and hands its answer back to the multiple screen. */
    private static void answer(Activity multi, Activity filter, int position) {
        click(filter, R.id.rv, position);
        // A tapped channel makes the filter screen set its result and finish; that result is
        // handed to the multiple screen.
        assertTrue(filter.isFinishing());
        shadowOf(multi).receiveResult(shadowOf(multi).getNextStartedActivityForResult().intent,
                shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Picks A to Z in the open sort dialog and saves it; the list reloads. */
    private static void sortByName() throws Exception {
        // The sort dialog's views are looked up from its window's decor view; saving then reloads
        // the list during the 500 ms run.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_sort_az).performClick();
        dialog.findViewById(R.id.tv_sort_save).performClick();
        AppHost.run(500);
    }

    private static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("json_welmetro", 0);
    }

    /** Clicks the resize button four times: each mode with the message it shows. */
    private static List<String> resizes(View button, CustomPlayerView view) {
        // Each entry is the view's resize mode after one tap, followed by the latest toast text.
        List<String> modes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            button.performClick();
            modes.add(view.getResizeMode() + " " + ShadowToast.getTextOfLatestToast());
        }
        return modes;
    }

    private static String uri(ExoPlayer player) {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Clicks the row at position of a list. */
    private static void click(Activity screen, int list, int position) {
        // Works only for a row that is laid out; otherwise the holder is null and the click fails.
        clickable(((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView)
                .performClick();
    }

    /**
     * Returns the view itself if it has a listener or has no children; otherwise the first
     * descendant with a listener in depth-first order, falling back to the row, whose click may
     * then do nothing.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            // The recursion can return a child without a listener (a leaf or the fallback), so the
            // result is checked again.
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** The first text of each row a list shows. */
    private static List<String> rows(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        List<String> texts = new ArrayList<>();
        // A hidden list gives an empty result, which is what the no-data screens show.
        for (int i = 0; view.getVisibility() == View.VISIBLE && i < view.getChildCount(); i++) {
            texts.add(firstText(view.getChildAt(i)));
        }
        return texts;
    }

    /**
     * A TextView always returns its own text, even when it is empty; parents skip empty or null
     * results, and null means no text was found.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null && !text.isEmpty()) {
                return text;
            }
        }
        return null;
    }
}
