/*
 * Checks how TranService.startTran picks its first screen from the config the pay stub server
 * returns. Normally that is the NativeActivity chooser, carrying the order parcel with tran type
 * mtp. When ext_obj asks for kyc and the order lacks a name and email, it is KYCActivity instead.
 * When the config status is 0, a "config is invalid." toast appears and no screen starts.
 */
package yap.tran;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.mvp.kyc.KYCActivity;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import paystub.PayStubServer;

/** P2 start payment: the config from the server picks the screen (chooser, KYC) or shows the error. */
@RunWith(RobolectricTestRunner.class)
public class TranServiceTest {
    private PayStubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
        host = host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startTranFetchesConfigAndOpensChooser() throws Exception {
        Intent intent = startTran(host, order("o-p2-1"));
        assertEquals(NativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o-p2-1", ((TranOdr) intent.getParcelableExtra("TranOdr")).getmOdrId());
        assertEquals("mtp", ((TranOdr) intent.getParcelableExtra("TranOdr")).getTranType());
    }

    @Test
    public void kycAskedOnlyWithoutNameAndEmail() throws Exception {
        // With kyc set to 1, an order with no name or email is sent to KYC first.
        server.config().getAsJsonObject("ext_obj").addProperty("kyc", 1);
        assertEquals(KYCActivity.class.getName(), startTran(host, order("o-p2-2")).getComponent().getClassName());
        TranOdr known = order("o-p2-3");
        known.setUserName("Asha");
        known.setEmail("asha@example.com");
        // The same config with both name and email set skips KYC and goes straight to the chooser.
        assertEquals(NativeActivity.class.getName(), startTran(host, known).getComponent().getClassName());
    }

    @Test
    public void badConfigShowsConfigIsInvalid() throws Exception {
        JsonObject config = server.config();
        config.addProperty("status", 0);
        // TranService is called directly because no screen is expected, while the support's
        // startTran returns a started intent.
        TranService.getInstance().startTran(host, order("o-p2-4"), 996);
        waitFor(() -> "config is invalid.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
