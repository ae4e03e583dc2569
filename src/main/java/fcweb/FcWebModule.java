package fcweb;

import app.pay.PayProvider;

/**
 * The fcweb module that FCWebInitializer registers. No fcweb channel plugin is part of the app, so
 * it holds none.
 */
public class FcWebModule extends PayProvider {
    @Override
    public String getName() {
        return "fcweb";
    }

    @Override
    public void initialize() {
    }
}
