/*
 * Drives the app's movie features end to end under Robolectric against the server that
 * AppHost.stub starts. The chain home, movies and details moves between screens by clicking views
 * and taking the activity each click starts. click and find locate a view by the start of its
 * text, and waitFor and AppHost.run advance the app's time. The static base holds the server
 * address that home() records, and the player and trailer tests build their expected URLs from it,
 * so home() must run first in every test. mp3Decoder registers an audio decoder for the player
 * tests, and the @After hook clears media3's decoder cache so that decoder does not carry over
 * into later tests.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.ui.AspectRatioFrameLayout;

import app.adapter.MovieViewHolder;
import app.callbacks.TrailerExtractorCallback;

import com.sb.koga.iptvplayer.R;

import database.DatabaseHelper;

import host.AppHost;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import lantevik.welmetro.activity.DetailsMovieActivity;
import lantevik.welmetro.activity.DownloadActivity;
import lantevik.welmetro.activity.DownloadService;
import lantevik.welmetro.activity.MovieActivity;
import lantevik.welmetro.activity.PlayerDownloadActivity;
import lantevik.welmetro.activity.PlayerMovieActivity;
import lantevik.welmetro.activity.PlayerSingleURLActivity;
import lantevik.welmetro.activity.SearchActivity;
import lantevik.welmetro.activity.SignInActivity;
import lantevik.welmetro.activity.SplashActivity;
import lantevik.welmetro.activity.UI.OneUIActivity;

import model.DownloadItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

/**
 * The movie jobs from the start, signed in as demo against the stub server: the movies screen,
 * a movie's details, the movie player and downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieJobsTest {

    /**
     * Address of the server started by the latest home() call; static, so it always holds the
     * address from the most recent sign-in.
     */
    static String base;

    /** Splash, the Xtream sign-in as demo, and the home screen downloading the movie lists. */
    static OneUIActivity home() throws Exception {
        // Stored before the sign-in because the sign-in form needs it and later assertions compare
        // player and trailer URLs against it.
        base = AppHost.stub();
        // The splash gets 3000 ms before the screen it opens is taken; that screen offers the
        // Xtream login choice.
        Activity select = AppHost.follow(AppHost.launch(SplashActivity.class), 3000);
        click(select, "Login with Xtream Codes");
        SignInActivity signIn = (SignInActivity) AppHost.follow(select, 200);
        signIn.urlInput.setText(base);
        signIn.userNameInput.setText("demo");
        signIn.passwordInput.setText("demo123");
        // Submitting the form starts the sign-in requests, and the follow gives them 1000 ms
        // before the home activity is taken.
        signIn.findViewById(R.id.tv_add_user_btn).performClick();
        OneUIActivity home = (OneUIActivity) AppHost.follow(signIn, 1000);
        // This first tap only lets the home download and store the movie lists during the next
        // second; movies() taps the same tile again to open the movie screen.
        home.findViewById(R.id.select_movie).performClick();
        AppHost.run(1000);
        return home;
    }

    /**
     * Only works after home(): the second tap on the movie tile, with the lists already stored,
     * opens MovieActivity.
     */
    static MovieActivity movies(OneUIActivity home) throws Exception {
        home.findViewById(R.id.select_movie).performClick();
        return (MovieActivity) AppHost.follow(home, 500);
    }

    /**
     * The movie's tile must already be laid out on the movie screen, or find returns null and
     * click fails.
     */
    static DetailsMovieActivity details(Activity movies, String name) throws Exception {
        click(movies, name);
        return (DetailsMovieActivity) AppHost.follow(movies, 500);
    }

    /** Clicks the view whose text starts with text, or the nearest parent that takes clicks. */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Climbs from the matching text to the nearest ancestor with a click listener. If nothing
     * matches, or no ancestor listens, the loop ends in an exception instead of clicking nothing.
     */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first in child order, matching on a text prefix: with "Stub" it returns whichever of
     * "Stub Chase" or "Stub Escape" comes first in the tree. A TextView that does not match is not
     * searched further unless it is also a ViewGroup.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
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

    /** Runs the app until done holds, for at most ten seconds of its time. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, which is 10 s of app time. It returns quietly when time
        // runs out, so each caller asserts the condition itself afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.run(100);
        }
    }

    /** media3 keeps the decoders it found: later tests must not look for the one added here. */
    @After
    public void forgetDecoders() {
        // Runs after every test, so a decoder cached by one test's player is never offered in
        // another.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void moviesScreenListsStoredCategoriesAndChangesCategory() throws Exception {
        MovieActivity movies = movies(home());
        List<String> texts = AppHost.texts(movies);
        // The screen shows the stored categories, the added Favourite and Recently entries, and
        // the movies of the first category.
        assertTrue(texts.toString(), texts.containsAll(List.of("Favourite", "Action", "Comedy", "Recently",
                "Stub Chase", "Stub Escape")));
        // Order is fixed: Favourite is the second text on the screen, and Recently is the last
        // entry of categoryList.
        assertEquals("Favourite", texts.get(1));
        assertEquals("Recently", movies.categoryList.get(movies.categoryList.size() - 1).name);

        // Changing category replaces the grid: Comedy's movie appears and Action's disappears.
        click(movies, "Comedy");
        AppHost.run(300);
        texts = AppHost.texts(movies);
        assertTrue(texts.contains("Stub Laughs"));
        assertFalse(texts.contains("Stub Chase"));

        // The sort order: A to Z is saved and the category loads again.
        Object grid = movies.loader;
        movies.findViewById(R.id.iv_filter).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.tv_sort_az).performClick();
        sort.findViewById(R.id.tv_sort_save).performClick();
        AppHost.run(300);
        assertFalse(sort.isShowing());
        // Preferences file "json_welmetro" in mode 0 (MODE_PRIVATE); saving A to Z sets
        // movie_order to true.
        assertTrue(app().getSharedPreferences("json_welmetro", 0).getBoolean("movie_order", false));
        assertNotSame(grid, movies.loader);
        assertTrue(AppHost.texts(movies).contains("Stub Laughs"));

        movies.findViewById(R.id.iv_search).performClick();
        // Pops the intent the search icon started; it carries page "Movie" to the search screen.
        Intent search = shadowOf(app()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Movie", search.getStringExtra("page"));
    }

    @Test
    public void lockedCategoryLoadsOnlyWithTheParentalPassword() throws Exception {
        // Sets the parental password to 1234 in settings. After that, the locked category opens
        // only after an empty entry, a wrong entry and then the right one have been checked.
        OneUIActivity home = home();
        home.findViewById(R.id.iv_settings).performClick();
        Activity settings = AppHost.follow(home, 300);
        click(settings, settings.getString(R.string.adults_content));
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.et_new_password)).setText("1234");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("1234");
        change.findViewById(R.id.tv_save).performClick();
        settings.finish();

        MovieActivity movies = movies(home);
        click(movies, "Adults");
        AppHost.run(300);
        Dialog lock = ShadowDialog.getLatestDialog();
        EditText password = lock.findViewById(R.id.et_lock_password);
        lock.findViewById(R.id.tv_lock_ok).performClick();
        // No run is needed before this assertion, because the empty-field check sets the error as
        // soon as OK is tapped, before any password comparison.
        assertEquals(movies.getString(R.string.err_cannot_empty), password.getError().toString());
        password.setText("4321");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        AppHost.run(300);
        assertEquals(movies.getString(R.string.err_password), password.getError().toString());
        assertTrue(lock.isShowing());
        // The wrong password loaded nothing: the empty view stays hidden and the dialog stays
        // open.
        assertEquals(View.GONE, movies.emptyContainer.getVisibility());

        password.setText("1234");
        lock.findViewById(R.id.tv_lock_ok).performClick();
        AppHost.run(300);
        assertFalse(lock.isShowing());
        // The category holds no movies: loaded, it shows the empty view.
        assertEquals(View.VISIBLE, movies.emptyContainer.getVisibility());
        assertTrue(AppHost.texts(movies).contains(movies.getString(R.string.err_no_data_found)));
    }

    @Test
    public void gridLoadsFortyMoviesAPageUntilAnEmptyPage() throws Exception {
        OneUIActivity home = home();
        // A long Action list, stored the way CategoryTask stores the provider's answer.
        SharedPreferences store = app().getSharedPreferences("json_welmetro", 0);
        // The first stored movie is the template. It is parsed again from its text for every copy,
        // so each of the 45 copies has its own object: stream ids 1001 to 1045, names "Movie 1" to
        // "Movie 45".
        JSONObject movie = new JSONArray(store.getString("json_movie", null)).getJSONObject(0);
        JSONArray all = new JSONArray();
        for (int i = 1; i <= 45; i++) {
            all.put(new JSONObject(movie.toString()).put("stream_id", 1000 + i).put("name", "Movie " + i));
        }
        // commit writes synchronously, so the movie screen opened next reads the 45-movie list.
        store.edit().putString("json_movie", all.toString()).commit();

        MovieActivity movies = movies(home);
        // Pages hold 40: the first page gives 40, the scroll to the end fetches the other 5 (45 in
        // all), and the next scroll asks for a third page, which is empty.
        assertEquals(40, movies.items.size());
        movies.contentRecyclerView.scrollBy(0, 10000);
        AppHost.run(300);
        assertEquals(45, movies.items.size());
        movies.contentRecyclerView.scrollBy(0, 10000);
        AppHost.run(300);
        // Page 3 is empty: paging stops, and a further scroll asks for nothing.
        assertTrue(movies.isLoading);
        Object last = movies.loadTask;
        // Scrolls back slightly first so the next large scroll actually moves and reaches the end
        // again.
        movies.contentRecyclerView.scrollBy(0, -10);
        movies.contentRecyclerView.scrollBy(0, 10000);
        AppHost.run(300);
        // The same loadTask shows that no new request was made while isLoading stayed true after
        // the empty page.
        assertEquals(last, movies.loadTask);
        assertEquals(45, movies.items.size());
        // An empty later page leaves the grid visible; only an empty category switches to the
        // empty view.
        assertEquals(View.VISIBLE, movies.contentRecyclerView.getVisibility());
    }

    /**
     * Resource id the ImageView's drawable was loaded from, read through Robolectric's shadow;
     * this works only for drawables created from resources.
     */
    static int imageRes(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShowTheMovieTakeFavouritesAndOpenTrailerAndPlayer() throws Exception {
        MovieActivity movies = movies(home());
        DetailsMovieActivity details = details(movies, "Stub Chase");
        // The details screen shows director, release date, runtime, genre, cast and plot as the
        // server returns them for Stub Chase.
        assertTrue(AppHost.texts(details).containsAll(List.of("Stub Chase", "A. Director", "2021-05-01", "1h 35m",
                "Action", "Actor One, Actor Two", "A chase across the city.")));
        // Rating 7.5 of 10 gives four of five stars.
        assertEquals(R.drawable.ic_star, imageRes(details.ivStar4));
        assertEquals(R.drawable.ic_star_border, imageRes(details.ivStar5));
        // The poster, and blurred from it the backdrop.
        Bitmap poster = ((BitmapDrawable) details.posterView.getDrawable()).getBitmap();
        ImageView backdrop = details.findViewById(R.id.iv_bg_blur);
        // Only the widths are compared: the blurred backdrop keeps the poster bitmap's size.
        assertEquals(poster.getWidth(), ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getWidth());

        // Favourites are toggled on the details screen and read back by reopening the Favourite
        // category on the movie screen, which is still alive behind it; the second tap removes the
        // movie with the fav_remove_success toast.
        details.favView.performClick();
        assertEquals(R.drawable.ic_favorite, imageRes(details.favView));
        click(movies, "Favourite");
        AppHost.run(300);
        assertTrue(AppHost.texts(movies).contains("Stub Chase"));
        details.favView.performClick();
        assertEquals(details.getString(R.string.fav_remove_success), ShadowToast.getTextOfLatestToast());
        click(movies, "Favourite");
        AppHost.run(300);
        assertFalse(AppHost.texts(movies).contains("Stub Chase"));

        details.findViewById(R.id.ll_play_trailer).performClick();
        Activity trailer = AppHost.follow(details, 500);
        assertTrue(trailer instanceof PlayerSingleURLActivity);
        // The trailer opens in the single-URL player with a file under base's /trailers path.
        assertEquals(base + "/trailers/stubtrailer1.mkv", trailer.getIntent().getStringExtra("channel_url"));
        // an extraction without the 720p stream says so
        new TrailerExtractorCallback(details, details).onExtractionComplete(new SparseArray<>(), null);
        // An extraction result with an empty SparseArray and a null second argument ends in the
        // err_no_data_found toast.
        assertEquals(details.getString(R.string.err_no_data_found), ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.ll_play_movie).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlayerMovieActivity.class.getName(), play.getComponent().getClassName());
        // The player receives stream_id and container as strings; with base these build the file
        // URL checked in the player test.
        assertEquals("101", play.getStringExtra("stream_id"));
        assertEquals("mkv", play.getStringExtra("container"));
    }

    @Test
    public void detailsHideAMissingTrailerAndRetryAFailedRequestThreeTimes() throws Exception {
        MovieActivity movies = movies(home());
        DetailsMovieActivity escape = details(movies, "Stub Escape");
        // Stub Escape has no trailer, so its trailer row is hidden.
        assertEquals(View.GONE, escape.findViewById(R.id.ll_play_trailer).getVisibility());

        // A movie the provider no longer has, as a stale favourite would open it.
        DetailsMovieActivity gone = AppHost.launch(new Intent(app(), DetailsMovieActivity.class)
                .putExtra("stream_id", "999").putExtra("stream_name", "Gone"));
        // Stream 999 is unknown to the server, so the details request fails. Each retry shows
        // "Server Error - n/3", and after the third comes err_server_not_connected, which waitFor
        // waits for.
        String serverError = gone.getString(R.string.err_server_not_connected);
        waitFor(() -> serverError.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Server Error - 1/3"));
        assertTrue(ShadowToast.showedToast("Server Error - 3/3"));
        assertEquals(serverError, ShadowToast.getTextOfLatestToast());
        assertFalse(gone.loadingDialog.isShowing());
        assertEquals(1, gone.errorCount);
        // the trailer waits for the details
        gone.findViewById(R.id.ll_play_trailer).performClick();
        // Without loaded details, tapping the trailer row opens no loading dialog.
        assertFalse(gone.loadingDialog.isShowing());
    }

    /** A device's MP3 decoder, so the stub movie's audio track can be picked; it gives silence. */
    static void mp3Decoder() {
        // Adds a decoder named stub.mp3 for audio/mpeg to the shadow codec list. Each call
        // consumes all input (position set to limit) and writes 2304 zero bytes into an output
        // buffer of 4608, with 4096-byte input buffers.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stub.mp3").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder("stub.mp3", new ShadowMediaCodec.CodecConfig(4096, 4608, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[2304]);
        }));
        // media3 caches decoder lookups, so the cache is cleared here for the new codec to be
        // found; forgetDecoders clears it again after the test.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * The player is built from the started intent with Robolectric so the test holds its
     * controller and can pause, stop and destroy it later. It waits up to 10 s for STATE_READY and
     * returns even if playback never got ready.
     */
    static ActivityController<PlayerMovieActivity> play(DetailsMovieActivity details) throws Exception {
        details.findViewById(R.id.ll_play_movie).performClick();
        ActivityController<PlayerMovieActivity> player = Robolectric.buildActivity(PlayerMovieActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        waitFor(() -> player.get().player.getPlaybackState() == Player.STATE_READY);
        return player;
    }

    /**
     * The controller must be showing for its settings button to be clickable. The settings list is
     * the latest popup, and the chosen row's options appear in that same popup, so the returned
     * view is where the caller clicks an option.
     */
    static View settings(PlayerMovieActivity player, String row) throws Exception {
        player.playerView.showController();
        player.playerView.findViewById(androidx.media3.ui.R.id.exo_settings).performClick();
        AppHost.run(100);
        View list = shadowOf(app()).getLatestPopupWindow().getContentView();
        click(list, row);
        AppHost.run(100);
        return list;
    }

    @Test
    public void moviePlayerPlaysTheAccountsFileAndResumesWhereItWasClosed() throws Exception {
        mp3Decoder();
        MovieActivity movies = movies(home());
        ActivityController<PlayerMovieActivity> controller = play(details(movies, "Stub Chase"));
        PlayerMovieActivity player = controller.get();
        // The movie URL is base/movie/username/password/stream_id.container: demo, demo123, 101
        // and mkv here.
        assertEquals(base + "/movie/demo/demo123/101.mkv",
                player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(Player.STATE_READY, player.player.getPlaybackState());
        assertEquals("Stub Chase", player.titleView.getText().toString());

        click(settings(player, "Speed"), "1.5x");
        assertEquals(1.5f, player.player.getPlaybackParameters().speed, 0);
        click(settings(player, "Audio"), "English");
        // Choosing the English audio track adds exactly one track-selection override.
        assertEquals(1, player.player.getTrackSelectionParameters().overrides.size());

        // Resize: fill, zoom, then fit again.
        player.resizeButton.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, player.playerView.getResizeMode());
        player.resizeButton.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, player.playerView.getResizeMode());
        player.resizeButton.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, player.playerView.getResizeMode());

        // Paused at 0.6 s and closed: the position is kept, the details offer to resume there.
        player.playerView.findViewById(androidx.media3.ui.R.id.exo_play_pause).performClick();
        player.player.seekTo(600);
        AppHost.run(100);
        controller.pause().stop().destroy();
        assertEquals(600, new DatabaseHelper(app()).getSeekPosition("101", "Stub Chase"));
        // The closed movie now appears under Recently, and its details offer resume.
        click(movies, "Recently");
        AppHost.run(300);
        assertTrue(AppHost.texts(movies).contains("Stub Chase"));
        DetailsMovieActivity again = details(movies, "Stub Chase");
        assertTrue(AppHost.texts(again).contains(again.getString(R.string.resume)));
        // The resumed player starts at or after the stored 600 ms.
        assertTrue(play(again).get().player.getCurrentPosition() >= 600);
    }


    @Test
    public void moviePlayerRetriesAMissingFileFiveTimesThenStops() throws Exception {
        home();
        // Toasts shown during sign-in are counted first, so only the player's own toasts are
        // compared.
        int before = ShadowToast.shownToastCount();
        // A container the provider does not have for this movie: its file is not found.
        PlayerMovieActivity player = AppHost.launch(new Intent(app(), PlayerMovieActivity.class)
                .putExtra("stream_id", "101").putExtra("movie_name", "Stub Chase").putExtra("container", "mp4"));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        assertEquals("Failed : ERROR_CODE_IO_BAD_HTTP_STATUS", ShadowToast.getTextOfLatestToast());
        // Six new toasts since launch, the last being the Failed message with media3's HTTP status
        // error code.
        assertEquals(6, ShadowToast.shownToastCount() - before);
        assertEquals(1, player.startPosition);
        assertEquals(Player.STATE_IDLE, player.player.getPlaybackState());
        // After giving up, the player is left idle with its progress bar hidden.
        assertEquals(View.GONE, player.progressBar.getVisibility());
    }

    @Test
    public void downloadKeepsTheMovieWithItsIconToPlayAndDelete() throws Exception {
        OneUIActivity home = home();
        MovieActivity movies = movies(home);
        DetailsMovieActivity details = details(movies, "Stub Chase");
        View download = details.findViewById(R.id.ll_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The first tap asks for the storage permission; granted, the next one downloads.
        download.performClick();
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO,
                shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        // Takes any activity that tap started off Robolectric's queue, so later
        // getNextStartedActivity calls return only newer starts.
        shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        download.performClick();
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals("com.mydownload.action.START", start.getAction());
        // Robolectric does not run started services by itself, so DownloadService is built from
        // the START intent and given one start command (flags 0, startId 1).
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The details' first progress check finds it running.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, details.downloadProgress.getVisibility());
        // The database records the finished file by stream id "101" and extension ".mkv"; the
        // second AppHost.run lets the service and the progress view settle.
        waitFor(() -> new DatabaseHelper(app()).checkDownload("101", ".mkv"));
        AppHost.run(1000);
        assertTrue(DownloadService.downloadList.isEmpty());
        assertEquals(View.GONE, details.downloadProgress.getVisibility());
        download.performClick();
        assertEquals(details.getString(R.string.already_download), ShadowToast.getTextOfLatestToast());
        // A freshly opened details screen for the same movie shows the check icon on its download
        // view.
        assertEquals(R.drawable.ic_check, imageRes(details(movies, "Stub Chase").downloadView));

        home.findViewById(R.id.iv_file_download).performClick();
        DownloadActivity downloads = (DownloadActivity) AppHost.follow(home, 500);
        assertTrue(AppHost.texts(downloads).contains("Stub Chase"));
        // The saved item's url and streamIcon are local file paths, and both files must be
        // non-empty.
        DownloadItem saved = (DownloadItem) downloads.downloadList.get(0);
        File file = new File(saved.url);
        File icon = new File(saved.streamIcon);
        assertTrue(file.length() > 0 && icon.length() > 0);
        // Holder 0 exists only once the downloads list has laid out its first tile.
        MovieViewHolder tile = (MovieViewHolder) downloads.recyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(tile.posterImage.getDrawable() instanceof BitmapDrawable);

        tile.card.performClick();
        ActivityController<PlayerDownloadActivity> player = Robolectric.buildActivity(PlayerDownloadActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        AppHost.run(1000);
        // The downloaded-file player plays the local file's path.
        assertEquals(file.getPath(), player.get().player.getCurrentMediaItem().localConfiguration.uri.getPath());
        assertEquals(null, player.get().player.getPlayerError());
        player.pause().stop().destroy();

        // A long press opens no player; it shows the delete dialog, whose confirm removes both
        // files, empties the list, shows the empty view and clears the database record.
        AppHost.longPress(tile.card);
        assertNull(shadowOf(app()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_delete).performClick();
        AppHost.run(300);
        assertFalse(file.exists() || icon.exists());
        assertTrue(downloads.downloadList.isEmpty());
        assertEquals(View.VISIBLE, downloads.emptyView.getVisibility());
        assertFalse(new DatabaseHelper(app()).checkDownload("101", saved.container));
    }
}
