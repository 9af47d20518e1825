/*
 * Background loader shared by EPGActivity (mode 0) and RadioActivity (mode 1). It reads streams
 * from the activity's dbHelper into results off the main thread, then fills the activity's list
 * and RecyclerView on the main thread. The radio path shows a progress dialog before loading and
 * dismisses it afterwards. The EPG path toggles between the guide and its empty view instead.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.view.View;

import androidx.nemosofts.AppCompatActivity;

import com.sb.koga.iptvplayer.R;

import config.AppConfig;

import callback.BackCallback;

import java.util.ArrayList;

import channel.ChannelAdapter;

import lantevik.welmetro.activity.EPGActivity;
import lantevik.welmetro.activity.RadioActivity;

public final class LoadTask extends AsyncTask<String, String, String> {

    /**
     * Set to 0 by the EPG constructor and 1 by the radio constructor; every switch treats any
     * value other than 0 as radio.
     */
    public final int mode;
    public final AppCompatActivity activity;
    /**
     * Written only in doInBackground and read only in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    public final ArrayList results = new ArrayList<>();

    public LoadTask(EPGActivity epgActivity) {
        this.mode = 0;
        this.activity = epgActivity;
    }

    public LoadTask(RadioActivity radioActivity) {
        this.mode = 1;
        this.activity = radioActivity;
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
                super.onPreExecute();
                break;
            default:
                RadioActivity radioActivity = (RadioActivity) activity;
                radioActivity.progressDialog.show();
                super.onPreExecute();
                break;
        }
    }

    @Override
    public final String doInBackground(String... param) {
        switch (mode) {
            case 0:
                loadItems();
                break;
            default:
                loadItems();
                break;
        }
        return null;
    }

    /**
     * Any exception from dbHelper is printed and swallowed, which leaves results empty or partly
     * filled; onPostExecute then works with whatever is there.
     */
    public final void loadItems() {
        switch (mode) {
            case 0:
                try {
                    EPGActivity epgActivity = (EPGActivity) activity;
                    // EPG loads the activity's categoryId with the flag FALSE; the radio branch
                    // below uses an empty category string and TRUE.
                    results.addAll(epgActivity.dbHelper.getStreams(epgActivity.categoryId, Boolean.FALSE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    RadioActivity radioActivity = (RadioActivity) activity;
                    results.addAll(radioActivity.dbHelper.getStreams("", Boolean.TRUE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onPostExecute(String result) {
        switch (mode) {
            case 0:
                super.onPostExecute(result);

                // An empty result hides ll_epg and shows ll_epg_empty. Otherwise the adapter is
                // built, and channel 0 is shown and selected, which is safe because the list is
                // non-empty.
                if (results.isEmpty()) {
                    ((EPGActivity) activity).findViewById(R.id.ll_epg).setVisibility(View.GONE);
                    ((EPGActivity) activity).findViewById(R.id.ll_epg_empty).setVisibility(View.VISIBLE);
                } else {
                    ((EPGActivity) activity).arrayList.addAll(results);

                    ((EPGActivity) activity).adapter = new ChannelAdapter(activity, ((EPGActivity) activity).arrayList,
                            new BackCallback(10, (EPGActivity) activity), 4);

                    ((EPGActivity) activity).rv.setAdapter(((EPGActivity) activity).adapter);
                    ((EPGActivity) activity).showEpg(0);
                    ((EPGActivity) activity).adapter.select(0);
                }
                break;
            default:
                super.onPostExecute(result);
                RadioActivity radioActivity = (RadioActivity) activity;
                // The dialog shown in onPreExecute is dismissed before either outcome is handled.
                radioActivity.progressDialog.dismiss();

                if (results.isEmpty()) {
                    radioActivity.setEmpty();
                } else {
                    radioActivity.arrayList.addAll(results);

                    // The global play position is reset to 0, and the loaded items are appended to
                    // whatever AppConfig.playItems already holds.
                    AppConfig.playPosition = 0;
                    AppConfig.playItems.addAll(radioActivity.arrayList);

                    radioActivity.refreshData();

                    ChannelAdapter adapter = new ChannelAdapter(radioActivity, radioActivity.arrayList, new BackCallback(15, radioActivity));
                    radioActivity.rv.setAdapter(adapter);

                    radioActivity.setEmpty();
                }
                break;
        }
    }
}
