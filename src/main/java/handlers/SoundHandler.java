/*
 * Gives BridgeHandler only its name; everything else is inherited.
 */
package handlers;

import app.bridge.BridgeHandler;

public class SoundHandler extends BridgeHandler {
    @Override
    public String getName() {
        return "SoundHandler";
    }
}
