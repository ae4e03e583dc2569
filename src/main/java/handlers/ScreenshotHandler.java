/*
 * A bridge handler that only supplies its name; the constructor ignores its context, and all other
 * behaviour is inherited from BridgeHandler.
 */
package handlers;

import android.content.Context;

import app.bridge.BridgeHandler;

public class ScreenshotHandler extends BridgeHandler {
    public ScreenshotHandler(Context context) {}

    @Override
    public String getName() {
        return "ScreenshotHandler";
    }
}
