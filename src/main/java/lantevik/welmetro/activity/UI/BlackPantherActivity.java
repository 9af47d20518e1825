/*
 * reloadData only calls the inherited fetchLiveTv, so both names start the same live TV download.
 */
package lantevik.welmetro.activity.UI;

/**
 * The Black Panther home: the One UI home, whose "download the live data first" dialog, built
 * with BackCallback mode 20, starts the download through reloadData.
 */
public class BlackPantherActivity extends OneUIActivity {

    public final void reloadData() {
        fetchLiveTv();
    }
}
