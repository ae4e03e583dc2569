/*
 * Base for bridge handlers that JsBridge finds by getName(). Each entry point throws
 * UnsupportedActionException until a subclass overrides it. handle() forwards to handleAsync(), so
 * a subclass that overrides handleAsync serves both.
 */
package app.bridge;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class BridgeHandler {
    public abstract String getName();

    public void handle(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        handleAsync(message);
    }

    public void handleAsync(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        throw new UnsupportedActionException();
    }

    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        throw new UnsupportedActionException();
    }
}
