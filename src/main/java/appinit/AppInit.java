/*
 * Registers this channel's plugin. getName returns TRAN_TYPE.MTP, and initialize puts a new
 * MtpPlugin into the inherited plugins map under that same key.
 */
package appinit;

import app.pay.PayProvider;
import app.payment.mtp.MtpPlugin;

import com.renvero.yapsdk.yap.model.TranOdr;

/**
 * The MTP channel's module: MtpNoSdkInitializer registers it, and it holds MtpPlugin under its
 * channel name.
 */
public class AppInit extends PayProvider {
    @Override
    public String getName() {
        return TranOdr.TRAN_TYPE.MTP;
    }

    @Override
    public void initialize() {
        plugins.put(TranOdr.TRAN_TYPE.MTP, new MtpPlugin());
    }
}
