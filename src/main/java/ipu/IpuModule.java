/*
 * Both the module name and the plugins map key come from TranOdr.TRAN_TYPE.IPU, so the name and
 * the key of the one IpuChannel it stores always match.
 */
package ipu;

import app.ipu.IpuChannel;
import app.pay.PayProvider;

import com.renvero.yapsdk.yap.model.TranOdr;

/**
 * The IPU (UPI intent) channel's module: IPUInitializer registers it, and it holds IpuChannel under
 * its channel name.
 */
public class IpuModule extends PayProvider {
    @Override
    public String getName() {
        return TranOdr.TRAN_TYPE.IPU;
    }

    @Override
    public void initialize() {
        plugins.put(TranOdr.TRAN_TYPE.IPU, new IpuChannel());
    }
}
