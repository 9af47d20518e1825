/*
 * Runs one of four jobs chosen by mode. onPreExecute shows the screen's dialog, doInBackground
 * fills results or ad and returns "1" or "0", and onPostExecute hands the outcome to the screen on
 * the UI thread. The same activity field is cast to a different screen in each phase, so mode and
 * the object passed in must agree.
 */
package app.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;

import app.adapter.CategoryAdapter;
import app.adapter.ListAdapter;
import app.items.UserAccount;
import app.welmetro.ui.StreamDataManager;

import callback.BackCallback;

import com.google.gson.internal.bind.ScreenCallbacks;

import config.AppConfig;

import java.util.ArrayList;

import lantevik.welmetro.activity.AddSingleURLActivity;
import lantevik.welmetro.activity.CategoriesActivity;
import lantevik.welmetro.activity.UsersListActivity;

import org.json.JSONObject;

import utils.AppUtils;

/**
 * Background job picked by mode. 0 saves the single stream entered on AddSingleURLActivity and
 * opens the single-stream home; 1 lists the live categories on CategoriesActivity; 5 lists the
 * saved users on UsersListActivity. Built with a Context only, it loads the interstitial ad's
 * details from the panel (app_details), which item clicks need before they count towards an ad.
 */
public final class LoadUsersTask extends AsyncTask<String, String, String> {

    /**
     * 0, 1 and 5 each pick a screen; every other value, including the 2 set by the Context
     * constructor, runs the app_details request.
     */
    public final int mode;
    /**
     * Cast per mode to AddSingleURLActivity, CategoriesActivity, UsersListActivity or Context. A
     * mismatched pair throws ClassCastException in onPreExecute or onPostExecute, where no catch
     * applies.
     */
    public final Object activity;
    /**
     * Filled on the background thread and handed over in onPostExecute.
     */
    public final ArrayList results = new ArrayList();
    /**
     * The panel's interstitial_ad entry (context-only task).
     */
    public JSONObject ad;

    public LoadUsersTask(Context context) {
        this.mode = 2;
        this.activity = context;
    }

    public LoadUsersTask(Object activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        // Mode 2 and any other unlisted mode show no dialog.
        switch (mode) {
            case 0:
                ((AddSingleURLActivity) activity).progressDialog.show();
                break;
            case 1:
                ((CategoriesActivity) activity).progressDialog.show();
                break;
            case 5:
                ((UsersListActivity) activity).loadingDialog.show();
                break;
        }
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        // Any exception in any branch, such as a failed query, a network error or a missing JSON
        // key, is caught and turns into "0".
        try {
            switch (mode) {
                case 0: {
                    AddSingleURLActivity screen = (AddSingleURLActivity) activity;
                    ContentValues values = new ContentValues();
                    values.put("name", screen.nameInput.getText().toString());
                    values.put("url", screen.urlInput.getText().toString());
                    // The row goes into the "single" table, with name and url taken from the two
                    // inputs as typed.
                    screen.resourceHandle.database.insert("single", null, values);
                    break;
                }
                case 1:
                    results.addAll(((CategoriesActivity) activity).fetchTask.loadLiveCategories());
                    break;
                case 5:
                    // Each row becomes a UserAccount in the SELECT's column order, so indices 0 to
                    // 5 feed the constructor's id, name, type, username, password and url.
                    Cursor cursor = ((UsersListActivity) activity).userDb.database.rawQuery(
                            "SELECT id, any_name, user_type, user_name, user_password, user_url FROM users", null);
                    while (cursor.moveToNext()) {
                        results.add(new UserAccount(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5)));
                    }
                    cursor.close();
                    break;
                default: {
                    StreamDataManager manager = new StreamDataManager((Context) activity, 3);
                    JSONObject answer = new JSONObject(AppUtils.fetchWithRequest(AppConfig.panelUrl,
                            manager.buildReportRequest("app_details", "", "", "", "")));
                    // ad is read from the first entry of the response's top-level array; a missing
                    // level throws, and the task ends with "0".
                    ad = answer.getJSONArray("LANTEVIK_APP").getJSONObject(0).getJSONObject("interstitial_ad");
                    break;
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);
        switch (mode) {
            case 0: {
                AddSingleURLActivity screen = (AddSingleURLActivity) activity;
                // The next start goes straight to the single-stream home.
                screen.playlistDb.setLoginType("single_stream");
                // The follow-up is posted with zero delay, so it runs after this method returns
                // and after the login type is stored.
                new Handler().postDelayed(new DeferredTask(1, this), 0);
                break;
            }
            case 1: {
                CategoriesActivity screen = (CategoriesActivity) activity;
                // result is not read here; after a failure the list gets whatever rows reached
                // results before the exception.
                screen.progressDialog.dismiss();
                screen.categories.addAll(results);
                // Rows are appended to categories, and a fresh adapter is built over that whole
                // list with ScreenCallbacks mode 22 for clicks.
                screen.recyclerView.setAdapter(new CategoryAdapter(screen, screen.categories, new ScreenCallbacks(22, screen)));
                screen.updateEmptyState();
                break;
            }
            case 5: {
                UsersListActivity screen = (UsersListActivity) activity;
                screen.loadingDialog.dismiss();
                screen.userList.addAll(results);
                screen.recyclerView.setAdapter(new ListAdapter(screen, screen.userList, new BackCallback(22, screen), 3));
                // updateEmptyState runs after the list is filled, so it sees the final count.
                screen.updateEmptyState();
                break;
            }
            default:
                // Without complete details the ad stays off and clicks keep passing straight on.
                if (result.equals("1")) {
                    // The opt getters fall back when a key is missing, for example status to false
                    // and open_mode to "external".
                    AppConfig.isInterstitialAd = ad.optBoolean("status");
                    AppConfig.interstitialImage = ad.optString("image");
                    AppConfig.interstitialLink = ad.optString("link");
                    // interstitialLink and adUrl both take the same link value.
                    AppConfig.adUrl = ad.optString("link");
                    AppConfig.adOpenMode = ad.optString("open_mode", "external");
                    // interval is at least 1: 0 or -3 become 1 and 5 stays 5. A missing key keeps
                    // the current adInterval, raised to 1 if it is lower.
                    AppConfig.adInterval = Math.max(1, ad.optInt("interval", AppConfig.adInterval));
                }
                break;
        }
    }
}
