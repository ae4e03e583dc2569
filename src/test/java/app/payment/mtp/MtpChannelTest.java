/*
 * Runs the MTP checkout against a local PayStubServer whose config sets default_sdk_pay_type to
 * "mtp". It covers three paths: an installed UPI app, a chooser for an app that is absent, and a
 * wallet option opened as a web page. After each path the checkout queries the order status and
 * reports it as text. The server is started per test and stopped in tearDown, and lastOrder always
 * refers to the order placed by the latest checkout.
 */
package app.payment.mtp;

import static com.renvero.ChannelTestSupport.*;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.host;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.installUpiApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.pay.odr.OdrRouter.Report.ReportData;
import paystub.PayStubServer;
import tran.task.TranTask;

/** P6: the MTP channel places the order, opens the chosen UPI app, the chooser or the wallet's pay page, and queries the status. */
@RunWith(RobolectricTestRunner.class)
public class MtpChannelTest {
    private PayStubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
        server.config().addProperty("default_sdk_pay_type", "mtp");
        host = host();
        installUpiApp("com.example.mtpupi", "UPI App");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upiAppChooserAndWalletPageEachQueryTheStatus() throws Exception {
        // The UPI task names the installed package, so the started intent targets it directly.
        NativeActivity checkout = checkout(host, "M0", new TranTask.UpiTask("com.example.mtpupi", ReportData.NATIVE));
        IntentForResult app = started(checkout);
        PayStubServer.Order order = server.lastOrder();
        // UPI tasks ask the server for a UPI link with need_upi_link "1", and the intent's data
        // uses the upi scheme.
        assertEquals("1", order.params.get("need_upi_link"));
        assertEquals("com.example.mtpupi", app.intent.getComponent().getPackageName());
        assertEquals("upi", app.intent.getData().getScheme());
        server.pay(order.orderId, true);
        assertEquals("paid", answer(checkout, app, Activity.RESULT_OK, new Intent()));

        checkout = checkout(host, "M1", new TranTask.UpiTask("com.example.absent", ReportData.NATIVE));
        IntentForResult chooser = started(checkout);
        // For an absent package, the checkout starts a plain ACTION_VIEW intent with no component.
        assertNull(chooser.intent.getComponent());
        assertEquals(Intent.ACTION_VIEW, chooser.intent.getAction());
        server.pay(server.lastOrder().orderId, false);
        // Even a cancelled result with no data intent still queries the status, which reports the
        // failed payment.
        assertEquals("failed 4 payment failed", answer(checkout, chooser, Activity.RESULT_CANCELED, null));

        // An option task reaches the wallet's pay page instead of a UPI app.
        checkout = checkout(host, "M2", new TranTask.OptionTask("Wallet One", "1006", TranOption.MELRIVO, ReportData.NATIVE, null));
        IntentForResult page = started(checkout);
        order = server.lastOrder();
        // No UPI link is requested for the wallet page.
        assertNull(order.params.get("need_upi_link"));
        assertEquals(WebActivity.class.getName(), page.intent.getComponent().getClassName());
        // The web page is opened in WebActivity with the server's pay page for this order as its
        // web_url extra.
        assertEquals(server.payPage(order.orderId), page.intent.getStringExtra("web_url"));
        // Result code 10002 with the order id in the odrId extra leads to a status query. The
        // order was never paid, so it reports "pending".
        assertEquals("pending", answer(checkout, page, 10002, new Intent().putExtra("odrId", order.orderId)));
    }

    @Test
    public void aDroppedOrderReplyFailsTheTask() throws Exception {
        // When the server drops the order reply, the task fails with the channel's error text.
        server.dropping.add("order");
        assertEquals("MtpNoSdkOdrImpl: server error, try it later.", error(host, "M9", new TranTask.UpiTask("com.example.mtpupi", ReportData.NATIVE)));
    }
}
