/*
 * fetchLiveData only calls the inherited fetchLiveTv, so both names start the same live TV
 * download.
 */
package lantevik.welmetro.activity.UI;

/**
 * The Glossy home: the One UI home, whose "download the live data first" dialog, built with
 * BackCallback mode 21, starts the download through fetchLiveData.
 */
public class GlossyActivity extends OneUIActivity {

    public final void fetchLiveData() {
        fetchLiveTv();
    }
}
