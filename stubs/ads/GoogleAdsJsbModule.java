package ads;

import android.app.Activity;

import app.bridge.BridgeHandler;

/**
 * Stand-in for the game's Google Mobile Ads bridge module (shared ads setup):
 * no SDK runs here, so the handler offers no method and every call answers -2.
 */
public class GoogleAdsJsbModule extends BridgeHandler {
    public GoogleAdsJsbModule(Activity activity) {}

    @Override
    public String getName() {
        return "GoogleAdsJsbModule";
    }
}
