package channel;

import app.bridge.BridgeHandler;

/**
 * Stand-in for the game's Walle channel bridge handler:
 * no SDK runs here, so the handler offers no method and every call answers -2.
 */
public class WalleHandler extends BridgeHandler {
    @Override
    public String getName() {
        return "WalleHandler";
    }
}
