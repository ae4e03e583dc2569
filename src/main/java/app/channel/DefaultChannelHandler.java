/*
 * Bridge handler whose only override returns a name decoded from a numeric constant.
 */
package app.channel;

import app.bridge.BridgeHandler;
import app.text.QuinaryStrings;

public class DefaultChannelHandler extends BridgeHandler {

    @Override
    public String getName() {
        return QuinaryStrings.decode(-4294965273L);
    }
}
