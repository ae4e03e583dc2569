/*
 * A bridge handler that only supplies its name; the constructor ignores its context, and all other
 * behaviour comes from BridgeHandler.
 */
package handlers;

import android.content.Context;

import app.bridge.BridgeHandler;

public class LocaleHandler extends BridgeHandler {
    public LocaleHandler(Context context) {}

    @Override
    public String getName() {
        return "LocaleHandler";
    }
}
