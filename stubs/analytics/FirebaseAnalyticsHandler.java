package analytics;

import android.content.Context;

import app.bridge.BridgeHandler;

/**
 * Stand-in for the game's Firebase Analytics bridge handler:
 * no SDK runs here, so the handler offers no method and every call answers -2.
 */
public class FirebaseAnalyticsHandler extends BridgeHandler {
    public FirebaseAnalyticsHandler(Context context) {}

    @Override
    public String getName() {
        return "FirebaseAnalyticsHandler";
    }
}
