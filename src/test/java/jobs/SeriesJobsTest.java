/*
 * Runs the series screens end to end in Robolectric against the stub server that AppHost.stub()
 * starts before each test, and asserts on the texts shown, the intents started, the player's media
 * URIs and the toasts. Most tests begin with series(), which signs in and downloads the lists, or
 * with stored(), which writes the lists straight into preferences. click() finds a view by its
 * exact text, climbs to an ancestor that has a click listener, clicks it and returns whatever
 * screen AppHost.follow reports next. The search tests launch SearchActivity with a page extra
 * through searchPage() and type a query with search(). The expected names, ids and URL layouts all
 * come from the stub server's data.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import host.AppHost;

import java.util.Arrays;
import java.util.List;

import lantevik.welmetro.activity.AddPlaylistActivity;
import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.DetailsSeriesActivity;
import lantevik.welmetro.activity.PlayerEpisodesActivity;
import lantevik.welmetro.activity.PlayerLiveActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;
import lantevik.welmetro.activity.SearchActivity;
import lantevik.welmetro.activity.SeriesActivity;
import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.UI.OneUIActivity;

import model.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The series jobs: the series screen, the series details, the episode player and search. */
@RunWith(RobolectricTestRunner.class)
public class SeriesJobsTest {

    /**
     * Static so the static helpers and every assertion build their expected URLs from the same
     * stub address.
     */
    static String base;

    @Before
    public void start() throws Exception {
        // Set before each test, so URLs are never carried over from an earlier test's server.
        base = AppHost.stub();
    }

    /** Signs in as demo, downloads the live, movie and series lists on home and opens the series. */
    static SeriesActivity series() throws Exception {
        // The sign-in form is filled by setting the fields' text directly.
        SignInActivity signIn = AppHost.launch(SignInActivity.class);
        signIn.userNameInput.setText("demo");
        signIn.passwordInput.setText("demo123");
        signIn.urlInput.setText(base);
        signIn.findViewById(R.id.tv_add_user_btn).performClick();
        // The 1000 ms lets the sign-in request finish before the home screen is taken as the next
        // activity.
        OneUIActivity home = (OneUIActivity) AppHost.follow(signIn, 1000);
        // The first clicks on the three selectors download their lists, and run(1500) lets those
        // downloads finish; only the second series click opens the series screen.
        home.findViewById(R.id.select_live).performClick();
        home.findViewById(R.id.select_movie).performClick();
        home.findViewById(R.id.select_serials).performClick();
        AppHost.run(1500);
        home.findViewById(R.id.select_serials).performClick();
        return (SeriesActivity) AppHost.follow(home, 500);
    }

    /** Clicks the nearest clickable view around the shown text, then follows to the next screen. */
    static Activity click(Activity screen, String text) throws Exception {
        // The text must be on screen, because find returns null when nothing matches.
        View view = find(screen.getWindow().getDecorView(), text);
        // In a row the listener often sits on a container and not on the TextView, so the loop
        // climbs parents until one has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // A category or season click starts no screen, and the tests then ignore the returned
        // value.
        return AppHost.follow(screen, 500);
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given text exactly, so "Kids" never matches a longer title.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A view that is not a ViewGroup fails the loop condition at once and falls through to
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the text into the search screen's field and presses the keyboard's search key. */
    static void search(SearchActivity search, String text) throws Exception {
        // Gives the field focus on the shadow activity, as a device would when the user types,
        // before the search action fires.
        shadowOf(search).setCurrentFocus(search.searchEditText);
        search.searchEditText.setText(text);
        // Sends the IME search action to the field's editor listener, the same path the keyboard's
        // search key takes.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the search results load before the caller reads the screen.
        AppHost.run(500);
    }

    /**
     * The page extra names the list to search; the tests use "Live", "Movie", "MoviePlaylist" and
     * "LivePlaylist".
     */
    static SearchActivity searchPage(String page) {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("page", page));
    }

    /** Stores series lists as the download stores the provider's answer and opens the series screen. */
    static SeriesActivity stored(String categories, String series) throws Exception {
        // commit() writes synchronously, so both lists are stored before the screen that reads
        // them is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("json_welmetro", 0).edit()
                .putString("json_series_cat", categories).putString("json_series", series).commit();
        SeriesActivity screen = AppHost.launch(SeriesActivity.class);
        AppHost.run(500);
        return screen;
    }

    /**
     * Assumes the player has a current media item; the URI shows which episode and which
     * credentials it plays.
     */
    static String uri(PlayerEpisodesActivity player) {
        return player.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void seriesScreenShowsTheStoredCategoriesAndOpensASeries() throws Exception {
        SeriesActivity series = series();
        // Before any category is picked, the texts are the title, the tabs and the categories,
        // followed by the only series shown, Stub Hospital.
        assertEquals(Arrays.asList("Series", "Favourite", "Drama", "Kids", "Recently", "Stub Hospital"),
                AppHost.texts(series));
        // Picking Kids replaces the grid, so the drama series is gone.
        click(series, "Kids");
        assertFalse(AppHost.texts(series).contains("Stub Hospital"));
        DetailsSeriesActivity details = (DetailsSeriesActivity) click(series, "Stub Cartoons");
        assertEquals("202", details.seriesId);
        // The details screen shows the director and the episodes of the first season.
        assertTrue(AppHost.texts(details).containsAll(Arrays.asList("E. Director", "Stub Cartoons S01E01")));
    }

    @Test
    public void detailsListSeasonsKeepTheFavouriteAndOpenAnEpisode() throws Exception {
        SeriesActivity series = series();
        DetailsSeriesActivity details = (DetailsSeriesActivity) click(series, "Stub Hospital");
        List<String> texts = AppHost.texts(details);
        assertTrue(texts.containsAll(Arrays.asList("D. Director", "Doctors at work.", "Season 1", "Season 2",
                "Stub Hospital S01E01", "Stub Hospital S01E02")));
        // A season click swaps the episode list: season 2's episode appears and season 1's goes.
        click(details, "Season 2");
        assertTrue(AppHost.texts(details).contains("Stub Hospital S02E01"));
        assertFalse(AppHost.texts(details).contains("Stub Hospital S01E01"));

        // The series screen is still alive under the details screen, so the favourite toggled here
        // shows when the Favourite category is picked there.
        details.findViewById(R.id.iv_fav).performClick();
        click(series, "Favourite");
        assertTrue(AppHost.texts(series).contains("Stub Hospital"));
        // Opening the details has also put the series in Recently.
        click(series, "Recently");
        assertTrue(AppHost.texts(series).contains("Stub Hospital"));
        // A second click removes the favourite, which leaves the Favourite category empty with its
        // no-data text.
        details.findViewById(R.id.iv_fav).performClick();
        click(series, "Favourite");
        assertTrue(AppHost.texts(series).contains(series.getString(R.string.err_no_data_found)));

        PlayerEpisodesActivity player = (PlayerEpisodesActivity) click(details, "Stub Hospital S02E01");
        // Episode URLs follow base/series/user/password/episodeId.mkv; in the stub data S02E01 is
        // episode 2021.
        assertEquals(base + "/series/demo/demo123/2021.mkv", uri(player));
    }

    @Test
    public void trailerPlaysWhereThereIsOneAndAnUnknownSeriesShowsTheServerError() throws Exception {
        SeriesActivity series = series();
        DetailsSeriesActivity details = (DetailsSeriesActivity) click(series, "Stub Hospital");
        // The trailer opens its own screen and gets the trailer URL through the channel_url extra.
        details.findViewById(R.id.ll_play_trailer).performClick();
        Activity trailer = AppHost.follow(details, 1000);
        assertEquals(base + "/trailers/stubtrailer201.mkv", trailer.getIntent().getStringExtra("channel_url"));
        click(series, "Kids");
        details = (DetailsSeriesActivity) click(series, "Stub Cartoons");
        // A series without a trailer hides the trailer row.
        assertEquals(View.GONE, details.findViewById(R.id.ll_play_trailer).getVisibility());
        // The stub server doesn't know id 999, so loading the details fails and shows the server
        // error toast.
        details = AppHost.launch(new Intent(details, DetailsSeriesActivity.class).putExtra("series_id", "999"));
        AppHost.run(500);
        assertEquals(details.getString(R.string.err_server_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void episodePlayerPlaysNextAndPreviousFromTheSavedPosition() throws Exception {
        DetailsSeriesActivity details = (DetailsSeriesActivity) click(series(), "Stub Hospital");
        PlayerEpisodesActivity player = (PlayerEpisodesActivity) click(details, "Stub Hospital S01E01");
        assertEquals(base + "/series/demo/demo123/2011.mkv", uri(player));
        // Polls in 100 ms steps, up to 10 s of simulated time, until playback moves, so there is a
        // position to save when the player leaves the episode.
        for (int i = 0; i < 100 && player.player.getCurrentPosition() == 0; i++) {
            AppHost.run(100);
        }
        player.findViewById(R.id.iv_next).performClick();
        assertEquals(base + "/series/demo/demo123/2012.mkv", uri(player));
        assertEquals("Stub Hospital S01E02", player.titleView.getText().toString());
        // S01E02 is the last episode of season 1, so a further next stays on 2012.
        player.findViewById(R.id.iv_next).performClick();
        assertEquals(base + "/series/demo/demo123/2012.mkv", uri(player));
        // Leaving episode 2011 saved its position under its id and title.
        int saved = player.watchHistory.getSeekPosition("2011", "Stub Hospital S01E01");
        assertTrue(saved > 0);
        player.findViewById(R.id.iv_previous).performClick();
        assertEquals(base + "/series/demo/demo123/2011.mkv", uri(player));
        // Going back resumes episode 2011 exactly at the saved position.
        assertEquals(saved, player.player.getCurrentPosition());
    }

    @Test
    public void theNextEpisodeFollowsOnlyWithAutoplayOn() throws Exception {
        DetailsSeriesActivity details = (DetailsSeriesActivity) click(series(), "Stub Hospital");
        PlayerEpisodesActivity player = (PlayerEpisodesActivity) click(details, "Stub Hospital S01E01");
        // Waits up to 10 s for the episode to end; the extra 200 ms gives any autoplay time to
        // start before the assertions.
        for (int i = 0; i < 100 && player.player.getPlaybackState() != Player.STATE_ENDED; i++) {
            AppHost.run(100);
        }
        AppHost.run(200);
        assertEquals(Player.STATE_ENDED, player.player.getPlaybackState());
        // With autoplay left off, the ended player stays on episode 2011.
        assertEquals(base + "/series/demo/demo123/2011.mkv", uri(player));
        player.findViewById(R.id.iv_back_player).performClick();
        // setSwitchEpg(true) turns autoplay on before the episode is reopened.
        player.sharedPref.setSwitchEpg(true);
        player = (PlayerEpisodesActivity) click(details, "Stub Hospital S01E01");
        // Waits until the player moves off 2011, which only autoplay does here.
        for (int i = 0; i < 100 && uri(player).endsWith("2011.mkv"); i++) {
            AppHost.run(100);
        }
        assertEquals(base + "/series/demo/demo123/2012.mkv", uri(player));
    }

    @Test
    public void anEpisodeTheServerRefusesIsRetriedFiveTimesThenGivenUp() throws Exception {
        DetailsSeriesActivity details = (DetailsSeriesActivity) click(series(), "Stub Hospital");
        // Changing the stored password makes the episode URL carry "changed", which the stub
        // server refuses.
        details.getSharedPreferences("setting_welmetro", 0).edit().putString("password", "changed").commit();
        // Counts only the toasts this test shows.
        int toasts = ShadowToast.shownToastCount();
        PlayerEpisodesActivity player = (PlayerEpisodesActivity) click(details, "Stub Hospital S01E01");
        assertEquals(base + "/series/demo/changed/2011.mkv", uri(player));
        // String.valueOf turns a missing toast into "null", so the loop keeps polling, up to 30 s,
        // until the failure toast appears.
        for (int i = 0; i < 300 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed"); i++) {
            AppHost.run(100);
        }
        assertEquals("Failed : ERROR_CODE_IO_BAD_HTTP_STATUS", ShadowToast.getTextOfLatestToast());
        // Six toasts: one for each of the five retries and one for the final failure.
        assertEquals(5 + 1, ShadowToast.shownToastCount() - toasts);
    }

    @Test
    public void searchFindsASeriesByTypedTextAndOpensIt() throws Exception {
        SeriesActivity series = series();
        // Opens search from the series screen, so its default page searches series.
        series.findViewById(R.id.iv_search).performClick();
        SearchActivity search = (SearchActivity) AppHost.follow(series, 500);
        search(search, "Hospital");
        assertTrue(AppHost.texts(search).contains("Stub Hospital"));
        assertFalse(AppHost.texts(search).contains("Stub Cartoons"));
        DetailsSeriesActivity details = (DetailsSeriesActivity) click(search, "Stub Hospital");
        assertEquals("201", details.seriesId);
        // The search screen stays alive under the details screen and can search again.
        search(search, "nothing like this");
        assertEquals(View.VISIBLE, search.emptyLayout.getVisibility());
        assertTrue(AppHost.texts(search).contains(search.getString(R.string.err_no_data_found)));
    }

    @Test
    public void searchFindsChannelsAndMoviesAndOpensThem() throws Exception {
        // Called only to sign in and download the live and movie lists, which the search pages
        // read.
        series();
        SearchActivity search = searchPage("Live");
        search(search, "news");
        Activity live = click(search, "Stub News");
        assertTrue(live instanceof PlayerLiveActivity);
        search = searchPage("Movie");
        search(search, "chase");
        Activity movie = click(search, "Stub Chase");
        // A movie result opens the movie's details with its stream id, not a player.
        assertEquals("101", movie.getIntent().getStringExtra("stream_id"));
        assertTrue(movie instanceof DetailsMovieActivity);
    }

    @Test
    public void searchOfAPlaylistLoginFindsItsChannelsAndFilesAndPlaysThem() throws Exception {
        AddPlaylistActivity add = AppHost.launch(AddPlaylistActivity.class);
        add.nameInput.setText("My list");
        // Adds the stub server's M3U download as a playlist login; follow waits 2000 ms for it to
        // download.
        add.urlInput.setText(base + "/get.php?username=demo&password=demo123&type=m3u_plus&output=m3u8");
        add.findViewById(R.id.tv_add_playlist_btn).performClick();
        AppHost.follow(add, 2000);
        SearchActivity search = searchPage("MoviePlaylist");
        search(search, "chase");
        Activity movie = click(search, "Stub Chase");
        // A playlist movie plays its URL directly in PlayerSingleURLActivity.
        assertEquals(base + "/movie/demo/demo123/101.mkv", movie.getIntent().getStringExtra("channel_url"));
        assertTrue(movie instanceof PlayerSingleURLActivity);
        search = searchPage("LivePlaylist");
        search(search, "sports");
        assertTrue(click(search, "Stub Sports") instanceof PlayerLiveActivity);
        // For a playlist channel, streamId holds the whole stream URL.
        assertEquals(base + "/live/demo/demo123/3.m3u8", ((Channel) AppConfig.channels.get(0)).streamId);
    }

    @Test
    public void seriesGridPagesSortsAndAsksForTheLockedCategorysPassword() throws Exception {
        // One series goes into category 23 ("Adults"), and 45 go into category 21 ("Drama"), named
        // Show 44 down to Show 00, so the stored order is the reverse of A to Z.
        StringBuilder shows = new StringBuilder("[{\"name\":\"Night Show\",\"series_id\":\"900\",\"cover\":\"\","
                + "\"rating\":\"5\",\"category_id\":\"23\"}");
        for (int i = 44; i >= 0; i--) {
            shows.append(String.format(",{\"name\":\"Show %02d\",\"series_id\":\"%d\",\"cover\":\"\",\"rating\":\"5\","
                    + "\"category_id\":\"21\"}", i, i));
        }
        SeriesActivity series = stored("[{\"category_id\":\"21\",\"category_name\":\"Drama\"},"
                + "{\"category_id\":\"23\",\"category_name\":\"Adults\"}]", shows + "]");
        // The grid shows its first page of 40 of the 45 Drama series.
        assertEquals(40, series.contentRecyclerView.getAdapter().getItemCount());
        // Scrolling to the end loads the remaining 5, which makes 45; Night Show belongs to the
        // other category and is not counted.
        series.contentRecyclerView.scrollBy(0, 100000);
        AppHost.run(500);
        assertEquals(45, series.contentRecyclerView.getAdapter().getItemCount());
        // With every item loaded, a further scroll adds nothing.
        series.contentRecyclerView.scrollBy(0, 100000);
        AppHost.run(500);
        assertEquals(45, series.contentRecyclerView.getAdapter().getItemCount());
        assertTrue(AppHost.texts(series).contains("Show 00"));

        series.findViewById(R.id.iv_filter).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.tv_sort_az).performClick();
        sort.findViewById(R.id.tv_sort_save).performClick();
        AppHost.run(500);
        // Texts 0 to 4 are the title, Favourite, Drama, Adults and Recently, so index 5 is the
        // first grid item, which A to Z sorting turns into Show 00.
        assertEquals("Show 00", AppHost.texts(series).get(5));

        // With a parental password stored, picking the Adults category asks for it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_welmetro", 0).edit()
                .putString("adult_password", "1234").commit();
        click(series, "Adults");
        Dialog lock = ShadowDialog.getLatestDialog();
        EditText password = lock.findViewById(R.id.et_lock_password);
        password.setText("0000");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        AppHost.run(300);
        // A wrong password sets an error on the field and keeps Night Show hidden.
        assertEquals(series.getString(R.string.err_password), String.valueOf(password.getError()));
        assertFalse(AppHost.texts(series).contains("Night Show"));
        password.setText("1234");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        AppHost.run(300);
        // The right password shows the locked category's series.
        assertTrue(AppHost.texts(series).contains("Night Show"));
    }
}
