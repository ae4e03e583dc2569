/*
 * Reports connectivity from the active network's NetworkInfo. Both public methods share
 * activeNetwork, which yields null when there is no ConnectivityManager or no active network.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The type name of the connected network (for example WIFI or MOBILE), or NONE.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected still reports NONE.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
