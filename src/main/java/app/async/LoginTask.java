/*
 * The task runs in three steps: onPreExecute starts the callback, doInBackground posts the request
 * and keeps the parsed answer in `answer`, and onPostExecute unpacks user_info and server_info
 * into one long onLoginEnd call. The "1" or "0" verdict comes only from auth, but the unpacked
 * fields are passed on either way. serverUrl() adds the trailing "/" on which every built address
 * depends, so both the request and the handed-on addresses use the same base.
 */
package app.async;

import android.os.AsyncTask;

import interfaces.ResultCallback;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.AppUtils;

/**
 * Logs in to an Xtream-codes provider: posts the credentials in request to the provider's
 * player_api.php and hands the account in the answer to the callback. Only an answer whose
 * user_info has auth 1 counts as success ("1").
 */
public final class LoginTask extends AsyncTask<String, String, String> {

    /**
     * Receives onStart before the request and onLoginEnd after it, both on the main thread.
     */
    public final ResultCallback callback;
    /**
     * The provider address as typed or stored, with or without a trailing "/".
     */
    public final String baseUrl;
    /**
     * Already built by the caller; this task only sends it.
     */
    public final RequestBody request;
    /**
     * The provider's answer, read in the background; stays empty when the request fails.
     */
    public JSONObject answer = new JSONObject();

    public LoginTask(ResultCallback callback, String baseUrl, RequestBody request) {
        this.callback = callback;
        this.baseUrl = baseUrl;
        this.request = request;
    }

    @Override
    public final void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String... params) {
        try {
            // A blocking network call, allowed here because it runs on the background thread; the
            // answer is kept in a field so onPostExecute can read it.
            answer = new JSONObject(AppUtils.fetchWithRequest(serverUrl() + "player_api.php", request));
            // A missing user_info or auth throws and lands in the catch as "0"; auth 0 also gives
            // "0", but the parsed answer stays for onPostExecute.
            return answer.getJSONObject("user_info").getInt("auth") == 1 ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Passes user_info and server_info on by name. url is the provider address with a trailing
     * "/", on which the stream addresses are built, apiUrl its player_api.php and dns the address
     * as given; allowedFormats joins allowed_output_formats with ",", outputFormat is the first of
     * them, activePort is active_cons and deviceLimit max_connections. Missing values are "" or 0.
     */
    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);
        JSONObject user = answer.optJSONObject("user_info");
        JSONObject server = answer.optJSONObject("server_info");
        // Replacing a missing object with an empty one lets every opt call below fall back to its
        // default instead of failing.
        if (user == null) {
            user = new JSONObject();
        }
        if (server == null) {
            server = new JSONObject();
        }
        StringBuilder formats = new StringBuilder();
        JSONArray allowed = user.optJSONArray("allowed_output_formats");
        // Example: ["m3u8","ts"] gives "m3u8,ts", and outputFormat below is "m3u8"; a missing
        // array gives "" for both.
        for (int i = 0; allowed != null && i < allowed.length(); i++) {
            formats.append(i == 0 ? "" : ",").append(allowed.optString(i));
        }
        String allowedFormats = formats.toString();
        // Called for failures too, so the callback must check `result` first; max_connections is
        // passed twice, as text and as a number.
        callback.onLoginEnd(result, user.optString("username"), user.optString("password"), serverUrl(),
                server.optInt("port"), serverUrl() + "player_api.php",
                allowed != null && allowed.length() > 0 ? allowed.optString(0) : "", server.optString("timezone"),
                user.optString("status"), user.optString("message"), user.optString("exp_date"), allowedFormats,
                "Active".equals(user.optString("status")), user.optString("max_connections"), user.optInt("is_trial"),
                server.optString("rtmp_port"), server.optString("https_port"), user.optString("active_cons"),
                server.optString("server_protocol"), server.optString("url"), user.optInt("max_connections"),
                user.optString("device_id"), baseUrl);
    }

    /**
     * Example: "abc" becomes "abc/", while "abc/" is kept as it is, so the address never ends in a
     * double slash.
     */
    public final String serverUrl() {
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
