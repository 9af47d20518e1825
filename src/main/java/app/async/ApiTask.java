/*
 * Runs one of five background jobs on an AsyncTask, chosen by the mode each constructor fixes: a
 * series search, an EPG fetch, a refresh of cached live categories and streams, an app-message
 * query, and an icon download that ends in a database insert. The four Object fields are reused
 * with a different meaning in each mode, so what they hold depends on the constructor that built
 * the task. doInBackground always calls doWork, which returns "1" on success or "0" on failure.
 * onPostExecute hands that string to finish, which reports to the mode's callback. onPreExecute
 * signals start for modes 0 to 3, and mode 2 also clears the cached JSON before the fetch runs.
 */
package app.async;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.interfaces.ListCallback;
import callbacks.TaskCallback;

import com.google.gson.internal.bind.ScreenCallbacks;

import config.AppConfig;

import app.welmetro.ui.StreamDataManager;

import database.DatabaseHelper;

import downloads.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import model.DownloadItem;
import models.EpgEvent;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PrefsManager;

import app.callbacks.SearchStateCallback;

import utils.AppUtils;

/**
 * Every lifecycle method casts the fields to the types its mode's constructor stored, so a task
 * must be built only through the constructor matching the job.
 */
public final class ApiTask extends AsyncTask {
   // Selects which job this task performs.
   public final int mode;
   /**
    * Mode 0 and 1: the result list; mode 2: a PrefsManager; mode 3: the last MSG string; mode 4:
    * the AppContext.
    */
   public Object data;
   /**
    * Mode 0: the search text; mode 1 and 2: the callback; mode 3: the last success value, starting
    * at "0"; mode 4: the saved image path or "0", replaced by "null" on failure.
    */
   public Object extra;
   /**
    * Mode 0 and 3: the callback; mode 1: the request body; mode 2: a StreamDataManager; mode 4:
    * the file name without extension.
    */
   public final Object listener;
   /**
    * Mode 0 and 2: a StreamDataManager; mode 1: a PrefsManager; mode 3: the request body; mode 4:
    * the DownloadItem.
    */
   public final Object helper;


   @Override
   public final Object doInBackground(Object[] params) {
      // Every branch calls doWork, which does its own switch on mode.
      switch (mode) {
         case 0:
            return doWork();
         case 1:
            return doWork();
         case 2:
            return doWork();
         case 3:
            return doWork();
         default:
            return doWork();
      }
   }

   public final String doWork() {
      // Starts as success; each case sets "0" in its catch.
      String status = "1";
      switch (this.mode) {
         case 0:
            try {
               ((ArrayList) this.data).addAll(((StreamDataManager) this.helper).searchSeries((String) this.extra));
            } catch (Exception ex) {
               // If the search throws, the list stays as it was and finish still hands it to the
               // callback.
               status = "0";
               ex.printStackTrace();
            }

            return status;
         case 1:
            try {
               String panelUrl = ((PrefsManager) this.helper).getPanelUrl();
               RequestBody apiRequest = (RequestBody) this.listener;
               // Posts the caller-built request to the panel URL; the response must parse as a
               // JSON array.
               String epgJson = AppUtils.fetchWithRequest(panelUrl, apiRequest);
               JSONArray epgArray = new JSONArray(epgJson);

               for (int i = 0; i < epgArray.length(); ++i) {
                  JSONObject epgObject = epgArray.getJSONObject(i);
                  // These reads keep no value but throw if a key is missing, so one incomplete
                  // entry makes the job return "0" while events added before it stay in the list.
                  epgObject.getString("start");
                  epgObject.getString("end");
                  String epgTitle = epgObject.getString("title");
                  epgObject.getString("start_timestamp");
                  epgObject.getString("stop_timestamp");
                  epgObject.getString("now_playing");
                  epgObject.getString("has_archive");
                  // Only the title reaches the EpgEvent.
                  EpgEvent epgEvent = new EpgEvent(epgTitle);
                  ((ArrayList) this.data).add(epgEvent);
               }

               return "1";
            } catch (Exception ex) {
               status = "0";
               ex.printStackTrace();
               return status;
            }
         case 2:
            try {
               String panelUrl = ((PrefsManager) this.data).getPanelUrl();
               String username = ((PrefsManager) this.data).getUserName();
               String password = ((PrefsManager) this.data).getPassword();
               MultipartBody categoriesUrl = StreamDataManager.buildLoginRequest("get_live_categories", username, password);
               String categoryJson = AppUtils.fetchWithRequest(panelUrl, categoriesUrl);
               JSONArray catArray = new JSONArray(categoryJson);
               // An empty category array leaves the cache as onPreExecute cleared it, so
               // json_live_cat stays null.
               if (catArray.length() != 0) {
                  SharedPreferences.Editor editor1 = (SharedPreferences.Editor) ((StreamDataManager) this.helper).payload;
                  editor1.putString("json_live_cat", categoryJson);
                  editor1.apply();
               }

               // A failure in the first request throws before this point, so the streams request
               // is skipped and json_live stays null.
               String panelUrl2 = ((PrefsManager) this.data).getPanelUrl();
               String username2 = ((PrefsManager) this.data).getUserName();
               String password2 = ((PrefsManager) this.data).getPassword();
               MultipartBody streamsUrl = StreamDataManager.buildLoginRequest("get_live_streams", username2, password2);
               String streamsJson = AppUtils.fetchWithRequest(panelUrl2, streamsUrl);
               JSONArray streamsArray = new JSONArray(streamsJson);
               if (streamsArray.length() != 0) {
                  SharedPreferences.Editor editor2 = (SharedPreferences.Editor) ((StreamDataManager) this.helper).payload;
                  editor2.putString("json_live", streamsJson);
                  editor2.apply();
               }

               return "1";
            } catch (Exception ex) {
               status = "0";
               ex.printStackTrace();
               return status;
            }
         case 3:
            try {
               Boolean isEnabled = AppConfig.liveFlag;
               String panelUrl = AppConfig.appsUrl;
               RequestBody apiRequest = (RequestBody) this.helper;
               String responseJson = AppUtils.fetchWithRequest(panelUrl, apiRequest);
               JSONObject rootObj = new JSONObject(responseJson);
               // The response must be an object holding this array; a missing key throws and the
               // job returns "0".
               JSONArray resultsArray = rootObj.getJSONArray("LANTEVIK_APP");

               // Each element overwrites extra and data, so only the last element's success and
               // MSG reach the callback; an empty array keeps the constructor values "0" and "".
               for (int i = 0; i < resultsArray.length(); ++i) {
                  JSONObject resultObj = resultsArray.getJSONObject(i);
                  this.extra = resultObj.getString("success");
                  String message = resultObj.getString("MSG");
                  this.data = message;
               }

               return "1";
            } catch (Exception ex) {
               status = "0";
               ex.printStackTrace();
               return status;
            }
         default:
            // Downloads the stream icon into the app's temp image folder.
            AppContext appContext = (AppContext) this.data;
            String imageUrl = ((DownloadItem) this.helper).streamIcon;
            String fileName = (String) this.listener;
            String imagePath = "0";

            try {
               // An empty URL becomes "null", which URL rejects, so the download falls into the
               // catch with imagePath still "0"; a null URL fails the same way.
               if (imageUrl != null && imageUrl.equals("")) {
                  imageUrl = "null";
               }

               URL url = new URL(imageUrl);
               Object connection;
               // The protocol check is a substring test; both connection kinds are
               // HttpURLConnection, which the disconnect cast relies on.
               if (imageUrl.contains("https://")) {
                  connection = (HttpsURLConnection) url.openConnection();
               } else {
                  connection = (HttpURLConnection) url.openConnection();
               }

               ((URLConnection) connection).setDoInput(true);
               ((URLConnection) connection).connect();
               InputStream inputStream = ((URLConnection) connection).getInputStream();
               // decodeStream returns null for data it cannot decode, and the compress call below
               // then throws, ending in the catch.
               Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
               inputStream.close();
               ((HttpURLConnection) connection).disconnect();
               ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
               // Re-encodes the image as JPEG at quality 80 in memory before any file is touched.
               bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
               File directory = new File(appContext.context.getExternalFilesDir("").getAbsolutePath() + File.separator + "/tempim/");
               if (!directory.exists()) {
                  directory.mkdirs();
               }

               // An existing file of the same name is overwritten, since createNewFile does
               // nothing when it exists and the output stream truncates it.
               File photo = new File(directory, fileName + ".jpg");
               photo.createNewFile();
               try (FileOutputStream fos = new FileOutputStream(photo)) {
                  fos.write(outputStream.toByteArray());
               }
               imagePath = photo.getAbsolutePath();
            } catch (Exception ex) {
            }

            // Every failure leaves "0" here, which doubles as the failure marker the status check
            // tests.
            this.extra = imagePath;
            if (imagePath.equals("0")) {
               status = "0";
            } else {
               status = "1";
            }

            return status;
      }
   }


   @Override
   public final void onPreExecute() {
      Object listener = this.listener;
      switch (this.mode) {
         case 0:
            ((ListCallback) listener).onStart();
            super.onPreExecute();
            break;
         case 1:
            ((ScreenCallbacks) this.extra).onStart();
            super.onPreExecute();
            break;
         case 2:
            // Clears both cached JSON strings before the fetch, so a failed or partial refresh
            // leaves null rather than older data.
            SharedPreferences.Editor editor1 = (android.content.SharedPreferences.Editor) ((StreamDataManager) this.helper).payload;
            editor1.putString("json_live", null);
            editor1.putString("json_live_cat", null);
            editor1.apply();
            ((TaskCallback) this.extra).onTaskStart();
            super.onPreExecute();
            break;
         case 3:
            ((ScreenCallbacks) listener).onStart();
            super.onPreExecute();
            break;
         default:
            super.onPreExecute();
      }
   }

   @Override
   public final void onPostExecute(Object obj) {
      // doWork only ever returns "1" or "0", so this cast holds.
      String result = (String) obj;
      switch (this.mode) {
         case 0:
            this.finish(result);
            break;
         case 1:
            this.finish(result);
            break;
         case 2:
            this.finish(result);
            break;
         case 3:
            this.finish(result);
            break;
         default:
            this.finish(result);
      }
   }

   /**
    * Reports the status to the mode's callback, then calls the base onPostExecute; in mode 4 it
    * instead records the download in the database.
    */
   public final void finish(String result) {
      switch (this.mode) {
         case 0:
            ((ListCallback) this.listener).onEnd(result, (ArrayList) this.data);
            super.onPostExecute(result);
            break;
         case 1:
            ((ScreenCallbacks) this.extra).onEnd(result, (ArrayList) this.data);
            super.onPostExecute(result);
            break;
         case 2:
            ((TaskCallback) this.extra).onTaskFinish(result);
            super.onPostExecute(result);
            break;
         case 3:
            ((ScreenCallbacks) this.listener).onResult(result, (String) this.extra, (String) this.data);
            super.onPostExecute(result);
            break;
         default:
            // Stores the downloaded movie together with its local icon path.
            super.onPostExecute(result);
            // A failed download stores "null" as the icon rather than the "0" marker.
            if (!result.equals("1")) {
               this.extra = "null";
            }

            DownloadItem item = (DownloadItem) this.helper;
            item.streamIcon = (String) this.extra;
            item.tempName = (String) this.listener;
            DatabaseHelper dbHelper = ((AppContext) this.data).databaseHelper;
            ScreenCallbacks encoder = dbHelper.encoder;

            try {
               // Apostrophes in the name become %27, while the icon path and URL go through the
               // database helper's encoder.
               String safeName = item.name.replace("'", "%27");
               String safeIcon = encoder.encode(item.streamIcon);
               String safeUrl = encoder.encode(item.url);
               ContentValues values = new ContentValues();
               values.put("stream_id", item.streamId);
               values.put("name", safeName);
               values.put("stream_icon", safeIcon);
               values.put("video_url", safeUrl);
               values.put("container", item.container);
               values.put("temp_name", item.tempName);
               dbHelper.database.insert("download_movie", null, values);
            } catch (Exception ex) {
               // Any exception here surfaces on the main thread as an unchecked exception.
               throw new RuntimeException(ex);
            }
      }
   }

   @Override
   public final void onCancelled(Object obj) {
      String result = (String) obj;
      // Only mode 2 tells its callback about cancellation; other modes end with no callback.
      switch (this.mode) {
         case 2:
            ((TaskCallback) this.extra).onTaskCancelled(result);
            super.onCancelled(result);
            break;
         default:
            super.onCancelled(result);
      }
   }

   /**
    * The helper's payload must be a SharedPreferences.Editor, since onPreExecute and doWork cast
    * it to one.
    */
   public ApiTask(Context context, TaskCallback callback) {
      this.mode = 2;
      this.extra = callback;
      this.data = new PrefsManager(context);
      this.listener = new StreamDataManager(context, 3);
      this.helper = new StreamDataManager(context, 4);
   }

   /**
    * The SearchStateCallback is stored as listener and later cast to ListCallback, so it must
    * implement that type.
    */
   public ApiTask(Context context, String seriesId, SearchStateCallback callback) {
      this.mode = 0;
      this.data = new ArrayList();
      this.listener = callback;
      this.extra = seriesId;
      this.helper = new StreamDataManager(context, 4);
   }

   /**
    * Starts extra at "0" and data at "" so finish has strings to pass even when the result array
    * is empty.
    */
   public ApiTask(ScreenCallbacks listener, MultipartBody requestBuilder) {
      this.mode = 3;
      this.extra = "0";
      this.data = "";
      this.listener = listener;
      this.helper = requestBuilder;
   }

   /**
    * extra stays null until doWork sets it to the saved path or "0".
    */
   public ApiTask(AppContext appContext, DownloadItem downloadItem, String fileName) {
      this.mode = 4;
      this.data = appContext;
      this.helper = downloadItem;
      this.listener = fileName;
   }

   /**
    * The request body goes into listener and the callback into extra, the reverse of the mode 3
    * layout.
    */
   public ApiTask(Context context, ScreenCallbacks listener, MultipartBody requestBuilder) {
      this.mode = 1;
      this.data = new ArrayList();
      this.extra = listener;
      this.listener = requestBuilder;
      this.helper = new PrefsManager(context);
   }
}
