/*
 * Drives a UPI payment from start to finish under Robolectric. An installed UPI app and the served
 * config lead the checkout to open UpiClientActivity, and that screen lists the app. Clicking the
 * app closes the chooser and launches the app from the checkout. The server then marks the order
 * paid, and the checkout receives the app's RESULT_OK. It must finish with 10002 and the order id
 * U1.
 */
package com.renvero.yapsdk.yap.mvp.upi;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import paystub.PayStubServer;
import recycler.NativeListAdapter;

/** P14: the UPI app chooser starts the chosen app's task; the outcome returns through the checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UpiClientActivityTest {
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
    public void chosenAppPaysAndTheResultReturns() throws Exception {
        installUpiApp("com.example.upiapp", "UPI App X");
        // Set before the checkout starts, because startTran fetches the config from the server as
        // it begins.
        server.config().addProperty("default_sdk_pay_type", "ipu");
        Activity host = host();
        NativeActivity checkout = open(NativeActivity.class, startTran(host, order("U1"))).get();
        // The rows come after that config fetch, so the click waits for a non-empty adapter.
        waitFor(() -> !checkout.listFragment.adapter.items.isEmpty());
        for (NativeListData row : checkout.listFragment.adapter.items) {
            // Every row of view type 4 is clicked, and the next intent the checkout started is
            // taken as the chooser.
            if (row.viewType == 4) checkout.listFragment.onItemClick(row);
        }
        // getNextStartedActivity pops the intent the checkout started, and open() builds the
        // chooser from it.
        Intent chooser = shadowOf(checkout).getNextStartedActivity();
        UpiClientActivity activity = open(UpiClientActivity.class, chooser).get();
        NativeListAdapter apps = (NativeListAdapter) activity.listView.getAdapter();
        // One installed app gives exactly one row, whose data is the app's label.
        assertEquals(1, apps.getItemCount());
        assertEquals("UPI App X", apps.items.get(0).data);

        activity.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Finishing may come later than the click, so the test polls isFinishing.
        waitFor(activity::isFinishing);
        // The app's launch is recorded on the checkout's shadow rather than the chooser's, so the
        // checkout is the one that gets the app's result.
        Intent app = shadowOf(checkout).getNextStartedActivity();
        assertEquals("com.example.upiapp", app.getComponent().getPackageName());

        // The order is paid on the server before the result comes back, so what the checkout
        // learns after RESULT_OK reflects a paid order.
        server.pay(server.lastOrder().orderId, true);
        shadowOf(checkout).receiveResult(app, Activity.RESULT_OK, new Intent());
        waitFor(() -> shadowOf(checkout).getResultCode() == 10002);
        assertEquals("U1", shadowOf(checkout).getResultIntent().getStringExtra("odrId"));
    }
}
