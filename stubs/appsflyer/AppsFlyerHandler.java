package appsflyer;

import app.bridge.BridgeHandler;

/**
 * Stand-in for the game's AppsFlyer attribution bridge handler:
 * no SDK runs here, so the handler offers no method and every call answers -2.
 */
public class AppsFlyerHandler extends BridgeHandler {
    @Override
    public String getName() {
        return "AppsFlyerHandler";
    }
}
