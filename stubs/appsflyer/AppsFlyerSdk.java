package appsflyer;

import android.app.Application;

/**
 * Stand-in for the game's AppsFlyer SDK wrapper: no attribution SDK runs here, so the calls only
 * take the configuration.
 */
public class AppsFlyerSdk {
    public static void setUserIds(String appId, String channel, String channelDetail) {
    }

    public static void init(Application application, boolean debug, String devKey) {
    }
}
