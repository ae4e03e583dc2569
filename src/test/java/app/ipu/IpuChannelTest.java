/*
 * Runs the IPU checkout against a local PayStubServer whose config sets default_sdk_pay_type to
 * "ipu". It checks the order parameters the server saw, the intent the checkout started and the
 * text the checkout reports back. setUp starts the server before building the host and installing
 * the UPI app, and tearDown stops the server, so every test begins with a fresh server.
 */
package app.ipu;

import static com.renvero.ChannelTestSupport.*;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.host;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.installUpiApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.pay.odr.OdrRouter.Report.ReportData;
import paystub.PayStubServer;
import tran.task.TranTask;

/** P7: the IPU channel places and checks the order, sends its deeplink to the chosen UPI app or the default pay, and queries the status. */
@RunWith(RobolectricTestRunner.class)
public class IpuChannelTest {
    private PayStubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
        // Selects the IPU channel, which later shows up as pay_type "ipu" on the placed order.
        server.config().addProperty("default_sdk_pay_type", "ipu");
        host = host();
        installUpiApp("com.example.upiapp", "UPI App");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deeplinkToTheChosenAppOrDefaultPayThenTheStatus() throws Exception {
        // There are three runs. In the first, the installed app is chosen and the order is paid.
        // In the second, an absent app is chosen and the order is marked unpaid. In the third, the
        // installed app is chosen again and the order is left open.
        String[] apps = {"com.example.upiapp", "com.example.absent", "com.example.upiapp"};
        String[] heard = new String[3];
        for (int i = 0; i < 3; i++) {
            NativeActivity checkout = checkout(host, "I" + i, new TranTask.UpiTask(apps[i], ReportData.NATIVE));
            IntentForResult upi = started(checkout);
            PayStubServer.Order order = server.lastOrder();
            assertEquals("ipu", order.params.get("pay_type"));
            // The deeplink's tr query parameter carries the server's order id.
            assertEquals(order.orderId, upi.intent.getData().getQueryParameter("tr"));
            // For the absent package, the intent has no component, so the system chooses the app
            // to pay with.
            if (i == 1) assertNull(upi.intent.getComponent());
            else assertEquals(apps[i], upi.intent.getComponent().getPackageName());
            // Only the first two orders are settled, as paid and then failed. The third stays open
            // and reports "pending".
            if (i < 2) server.pay(order.orderId, i == 0);
            heard[i] = answer(checkout, upi, Activity.RESULT_OK, new Intent());
        }
        assertEquals("paid", heard[0]);
        assertEquals("failed 4 payment failed", heard[1]);
        assertEquals("pending", heard[2]);
    }

    @Test
    public void aDroppedOrderReplyFailsTheTask() throws Exception {
        // Making the server drop the order reply fails the task with the channel's error text.
        server.dropping.add("order");
        assertEquals("IPUOdrImpl: server error, try it later.", error(host, "I9", new TranTask.UpiTask("com.example.upiapp", ReportData.NATIVE)));
    }
}
