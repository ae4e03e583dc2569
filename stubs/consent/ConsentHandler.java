package consent;

import app.bridge.BridgeHandler;

/**
 * Stand-in for the game's user-consent (UMP) bridge handler:
 * no SDK runs here, so the handler offers no method and every call answers -2.
 */
public class ConsentHandler extends BridgeHandler {
    @Override
    public String getName() {
        return "ConsentHandler";
    }
}
