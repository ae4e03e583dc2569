package messaging;

import app.bridge.BridgeHandler;

/**
 * Stand-in for the game's Firebase Cloud Messaging bridge handler:
 * no SDK runs here, so the handler offers no method and every call answers -2.
 */
public class FirebaseMessagingHandler extends BridgeHandler {
    @Override
    public String getName() {
        return "FirebaseMessagingHandler";
    }
}
