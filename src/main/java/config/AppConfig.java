/*
 * Holds process-wide state as public static fields, so every screen reads and writes the same
 * values without passing them between each other. The list fields are final references whose
 * contents callers clear and refill, and each list is paired with an int position that marks its
 * current entry. Nothing here ties a position to its list's size, so whoever changes a list also
 * sets its position. The address fields are read from system properties once, when the class is
 * first initialised.
 */
package config;

import java.util.ArrayList;

import app.items.NotificationItem;
import app.items.VodItem;
import item.ChannelEntry;
import model.Channel;

/**
 * State shared by the screens for the life of the process: the device flag, the lists and positions
 * handed to the players, the panel's ad and page values, and the load state after a login.
 */
public final class AppConfig {

    /** TRUE on a TV box: every screen is locked to landscape. */
    public static Boolean liveFlag = Boolean.FALSE;

    /** "1" makes the home screen refresh the live, movie or series data once when it opens. */
    public static String tvFlag = "0";
    /**
     * Follows the same "1"/"0" convention as tvFlag, for the movie and series data.
     */
    public static String movieFlag = "0";
    public static String seriesFlag = "0";

    /** The channels of the live player and the one playing. */
    public static final ArrayList<Channel> channels = new ArrayList<>();
    /**
     * Index into channels. It is not checked against the list here, so it must be reset whenever
     * channels is cleared or refilled. The same holds for playPosition, episodePosition and
     * notificationPosition with their own lists.
     */
    public static int liveIndex = 0;

    /** The stations of the radio and the one playing. */
    public static final ArrayList<Channel> playItems = new ArrayList<>();
    public static int playPosition = 0;

    /** The episodes of the episode player and the one playing. */
    public static final ArrayList<VodItem> episodeList = new ArrayList<>();
    public static int episodePosition = 0;

    /** The panel's notifications and the one opened. */
    public static final ArrayList<NotificationItem> notificationList = new ArrayList<>();
    public static int notificationPosition = 0;

    /** DNS entries that sign-in refuses. */
    public static final ArrayList<ChannelEntry> blacklist = new ArrayList<>();

    /** Interstitial ad: shown every adInterval-th item click once image and link are known. */
    public static Boolean isInterstitialAd = Boolean.FALSE;
    public static String interstitialImage = "";
    public static String interstitialLink = "";
    /**
     * Defaults to 3, so under the rule above the ad falls on the third, sixth and ninth click.
     * adCount starts at 0 and is the running click count that callers step and compare with it.
     */
    public static int adInterval = 3;
    public static int adCount = 0;

    /** The popup ad's image; the ad screen's link, how it opens ("external" or in the app) and extra. */
    public static String adImageUrl = "";
    public static String adUrl = "";
    /**
     * Any value other than "external" means the link opens inside the app.
     */
    public static String adOpenMode = "external";
    public static String adExtra = "";

    /** The popup ad's title and button text. */
    public static String adTitle = "";
    public static String adButtonText = "";

    /** The page that the popup's button opens, and how it opens. */
    public static String pageUrl = "";
    public static String pageTitle = "";
    /**
     * Uses the same "external" or in-app choice as adOpenMode, but for the popup's button page.
     */
    public static String openMode = "external";

    /** The update dialog's text and the link of its update button. */
    public static String appUpdateDesc = "";
    public static String linkUrl = "";

    /** Load state of the content after a login. */
    public static Boolean isLoaded = Boolean.FALSE;
    public static int loadIndex = 0;
    /**
     * Both start at fixed values, 0 and 15, for every process and are changed by the screens that
     * load content.
     */
    public static int loadLimit = 15;

    /**
     * Addresses of the app's panel, YouTube and the speed-test download: settings (Java system
     * properties) whose defaults are the addresses the code names; runs and tests point them at
     * the stub server.
     */
    public static String panelUrl = System.getProperty("panel.url", "https://panel.example/api.php");
    /**
     * Like panelUrl, these are evaluated during class initialisation. A -D flag or
     * System.setProperty call only takes effect if it happens before AppConfig is first used.
     * After that, the field itself has to be assigned, which works because it is not final.
     */
    public static String appsUrl = System.getProperty("apps.url", "https://apps.example/api.php");
    public static String youtubeUrl = System.getProperty("youtube.url", "https://www.youtube.com");
    public static String speedTestUrl = System.getProperty("speedtest.url", "https://speedtest.example/download");
}
