/*
 * Each check asks ConnectivityManager for the active network at call time, so nothing is cached
 * and answers can change between calls. With no active network, all four checks return false. The
 * type checks look at the type alone, so a Wi-Fi network that is not yet connected still makes
 * isWifi true while isConnected reports false.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online and over which kind of connection.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    private static boolean isType(Context context, int type) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == type;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileData(Context context) {
        return isType(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifi(Context context) {
        return isType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isEthernet(Context context) {
        return isType(context, ConnectivityManager.TYPE_ETHERNET);
    }
}
