package adjust;

import android.app.Application;

/**
 * Stand-in for the game's Adjust SDK wrapper: no attribution SDK runs here, so init only takes
 * the configuration.
 */
public class AdjustSdk {
    public static void init(Application application, boolean debug, String environment, String appToken, String eventA, String eventB, String eventC) {
    }
}
