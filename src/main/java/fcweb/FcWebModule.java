/*
 * initialize stores a new FcWebPlugin in the inherited plugins map under the string getName
 * returns, so the module's name and the plugin's key always match.
 */
package fcweb;

import app.pay.PayProvider;

/**
 * The fcweb channel's module: FCWebInitializer registers it, and it holds FcWebPlugin, the channel
 * of card and net-banking payments, under its channel name.
 */
public class FcWebModule extends PayProvider {
    @Override
    public String getName() {
        return "fcweb";
    }

    @Override
    public void initialize() {
        plugins.put(getName(), new FcWebPlugin());
    }
}
