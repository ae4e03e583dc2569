/*
 * Checks the startup wiring: setting up InitializationProvider under the manifest's authority runs
 * the four channel initializers eagerly, and those initializers leave providers named ipu, mtp,
 * webpay and fcweb in AppContext. It also checks that PayPlugin.getPay maps three of those names
 * to their channel classes.
 */
package com.renvero;

import static org.junit.Assert.assertTrue;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.renvero.fcweb.FCWebInitializer;
import com.renvero.ipu.IPUInitializer;
import com.renvero.mtpnosdk.MtpNoSdkInitializer;
import com.renvero.webyap.WebInitializer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ipu.IpuChannel;
import app.pay.PayPlugin;
import app.pay.PayProvider;
import app.payment.mtp.MtpPlugin;
import webpay.WebPayProvider;
import yap.tran.AppContext;

/** P1: the manifest's startup provider runs the four channel initializers, which fill AppContext's registry. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitializersTest {
    @Test
    public void startupRegistersTheChannelPlugins() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.deluxe.offshare.androidx-startup");
        AppInitializer startup = AppInitializer.getInstance(RuntimeEnvironment.getApplication());
        // isEagerlyInitialized is true only for initializers the provider itself ran, not for ones
        // started on demand later.
        assertTrue(startup.isEagerlyInitialized(IPUInitializer.class));
        assertTrue(startup.isEagerlyInitialized(MtpNoSdkInitializer.class));
        assertTrue(startup.isEagerlyInitialized(WebInitializer.class));
        assertTrue(startup.isEagerlyInitialized(FCWebInitializer.class));

        List<String> modules = new ArrayList<>();
        for (PayProvider provider : AppContext.getPlugins()) modules.add(provider.getName());
        // containsAll, so extra providers may be registered and their order is not checked.
        assertTrue(modules.containsAll(List.of("ipu", "mtp", "webpay", "fcweb")));
        // Only three names are looked up; fcweb is checked only in the name list above.
        assertTrue(PayPlugin.getPay("ipu") instanceof IpuChannel);
        assertTrue(PayPlugin.getPay("mtp") instanceof MtpPlugin);
        assertTrue(PayPlugin.getPay("webpay") instanceof WebPayProvider);
    }
}
