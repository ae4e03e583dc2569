/*
 * Covers the "simple" ui_type, where startTran opens SimpleActivity. That screen starts the pay
 * page by itself without showing a chooser. When the page returns request code 10002, the activity
 * passes on that result code with the order id, as the chooser does. The second test rotates the
 * screen while the page is open. It then checks that the recreated screen still delivers the
 * outcome and that only one order was placed.
 */
package com.renvero.yapsdk.yap.mvp.simple;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import paystub.PayStubServer;

/** P15: ui_type "simple" runs the order's simple task at once and returns the result like the chooser. */
@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {
    private PayStubServer server;

    @Before
    public void setUp() throws Exception {
        server = PayStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void simpleCheckoutPaysOnThePayPageAndReturns() throws Exception {
        // Setting ui_type before startTran is what routes the intent to SimpleActivity.
        server.config().addProperty("ui_type", "simple");
        Intent intent = startTran(host(), order("S1"));
        assertEquals(SimpleActivity.class.getName(), intent.getComponent().getClassName());
        SimpleActivity activity = open(SimpleActivity.class, intent).get();
        // The pay page starts only after the order is placed, so the test polls with peek, which
        // does not consume the start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        server.pay(server.lastOrder().orderId, true);
        // The result carries the order id, which the activity copies into its own result intent.
        shadowOf(activity).receiveResult(page, 10002, new Intent().putExtra("odrId", "S1"));
        waitFor(() -> shadowOf(activity).getResultCode() == 10002);
        assertEquals("S1", shadowOf(activity).getResultIntent().getStringExtra("odrId"));
    }

    @Test
    public void aRotationWhilePayingKeepsThePaymentAndItsOutcome() throws Exception {
        server.config().addProperty("ui_type", "simple");
        ActivityController<SimpleActivity> screen = open(SimpleActivity.class, startTran(host(), order("S2")));
        waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        // Recreating while the page is open means the result below reaches a new instance.
        screen.recreate();
        server.pay(server.lastOrder().orderId, true);
        shadowOf(screen.get()).receiveResult(page, 10002, new Intent().putExtra("odrId", "S2"));
        waitFor(() -> shadowOf(screen.get()).getResultCode() == 10002);
        // A single order proves that recreation did not place the payment again.
        assertEquals(1, server.orders.size());
    }
}
