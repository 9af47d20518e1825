/*
 * Application subclass that sets up process-wide services at startup. attachBaseContext installs
 * multidex before anything else runs; onCreate then starts Firebase Analytics, installs a
 * StrictMode VM policy, creates the database tables and initialises OneSignal with the app id from
 * resources. Last, it applies a theme default once, using the theme page value as a marker.
 */
package lantevik.welmetro.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;
import android.util.Log;

import androidx.nemosofts.Application;
import androidx.nemosofts.theme.ThemeEngine;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.sb.koga.iptvplayer.R;

import java.io.File;

import database.DatabaseHelper;

import androidx.multidex.MultiDex;


public class MyApplication extends Application {

    @Override
    public final String setProductID() {
        return "YOUR_PRODUCT_ID";
    }

    @Override
    public final String setApplicationID() {
        return "YOUR_APPLICATION_ID";
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files unless the VM already supports multidex
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Firebase Analytics
        FirebaseAnalytics.getInstance(getApplicationContext());
        // A fresh builder with no detections enabled, so the installed VM policy checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
            // onCreate is called directly on each start, and any exception is printed so startup
            // still continues.
            databaseHelper.onCreate(databaseHelper.getWritableDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //OneSignal
        String appId = getString(R.string.onesignal_app_id);
        OneSignal.initWithContext(this, appId);

        ThemeEngine themeEngine = new ThemeEngine(getApplicationContext());
        // Page 1 marks that the default was already applied, so setThemeMode(true) runs only while
        // the page is not yet 1.
        if (themeEngine.getThemePage() == 1) {
            return;
        }
        themeEngine.setThemeMode(true);
        themeEngine.setThemePage(1);
    }

}
