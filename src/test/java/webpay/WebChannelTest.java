/*
 * Runs the web channel three times through the ChannelTestSupport checkout. Each run places an
 * order on the pay stub server and checks that the checkout opened WebActivity on that order's pay
 * page. It then answers as WebActivity's back does, and the server's payment state decides what
 * the caller hears. A second test drops the order reply and expects the web order's error text.
 */
package webpay;

import static com.renvero.ChannelTestSupport.*;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.host;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.mvp.main.NativeActivity;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import paystub.PayStubServer;
import tran.task.TranTask;

/** P5: the web channel places the order, opens its pay page in WebActivity and queries the status on return. */
@RunWith(RobolectricTestRunner.class)
public class WebChannelTest {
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
    public void paidFailedAndPendingReachTheCaller() throws Exception {
        String[] heard = new String[3];
        for (int i = 0; i < 3; i++) {
            NativeActivity checkout = checkout(host, "W" + i, new TranTask.SimpleTask());
            IntentForResult page = started(checkout);
            PayStubServer.Order order = server.lastOrder();
            assertEquals("W" + i, order.params.get("m_order_id"));
            assertEquals(WebActivity.class.getName(), page.intent.getComponent().getClassName());
            assertEquals(server.payPage(order.orderId), page.intent.getStringExtra("web_url"));
            // i = 0 pays successfully, i = 1 pays with failure and i = 2 is never paid. The caller
            // therefore hears paid, failed with code 4, then pending.
            if (i < 2) server.pay(order.orderId, i == 0);
            // WebActivity's back answer: 10002 with the order id
            heard[i] = answer(checkout, page, 10002, new Intent().putExtra("odrId", order.orderId));
        }
        assertEquals("paid", heard[0]);
        assertEquals("failed 4 payment failed", heard[1]);
        assertEquals("pending", heard[2]);
    }

    @Test
    public void aDroppedOrderReplyFailsTheTask() throws Exception {
        // The server leaves the order request unanswered, so placing the order fails and the task
        // gets the web order error.
        server.dropping.add("order");
        assertEquals("WebOdrImpl: server error, try it later.", error(host, "W9", new TranTask.SimpleTask()));
    }
}
