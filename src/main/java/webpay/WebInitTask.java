/*
 * Web channel provider. initialize puts a WebPayProvider into plugins under WEBTRAN, the same name
 * getName returns, so AppContext registers both under one key.
 */
package webpay;

import app.pay.PayProvider;

import com.renvero.yapsdk.yap.model.TranOdr;

/**
 * The web channel's module: WebInitializer registers it, and it holds WebPayProvider under its
 * channel name.
 */
public class WebInitTask extends PayProvider {
    @Override
    public String getName() {
        return TranOdr.TRAN_TYPE.WEBTRAN;
    }

    @Override
    public void initialize() {
        plugins.put(TranOdr.TRAN_TYPE.WEBTRAN, new WebPayProvider());
    }
}
