package interstitial;

import android.app.Activity;

import app.bridge.BridgeHandler;

/**
 * Stand-in for the game's Google Mobile Ads interstitial bridge module:
 * no SDK runs here, so the handler offers no method and every call answers -2.
 */
public class GoogleInterstitialJsbModule extends BridgeHandler {
    public GoogleInterstitialJsbModule(Activity activity) {}

    @Override
    public String getName() {
        return "GoogleInterstitialJsbModule";
    }
}
