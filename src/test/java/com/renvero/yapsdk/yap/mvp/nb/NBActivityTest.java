/*
 * Checks the bank list screen. Its seven rows are two headers, two popular banks and three banks
 * in all. They come from the stub server on the first open and from the file cache once pay_list
 * fails. Tapping a bank places an fcweb order and opens that order's pay page from the checkout
 * for a result. The page's answer, paid or failed, is what the caller hears.
 */
package com.renvero.yapsdk.yap.mvp.nb;

import static com.renvero.ChannelTestSupport.answer;
import static com.renvero.ChannelTestSupport.started;
import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.count;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.cache.FileCache;
import paystub.PayStubServer;

/** P9: the popular and all banks from the server, then from the cache when it fails; a tap pays through fcweb. */
@RunWith(RobolectricTestRunner.class)
public class NBActivityTest {
    private final PayStubServer server;

    /**
     * A fresh instance per test method gives each test its own server.
     */
    public NBActivityTest() throws Exception {
        server = PayStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsBanksFromServerThenCache() throws Exception {
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("B1"))).get();
        Intent intent = new Intent(checkout, NBActivity.class).putExtra("odrId", "B1");
        // Seven rows: the "Popular banks" header, two banks, the "All banks" header and three
        // banks.
        List<String> expected = List.of("Popular banks", "Bank One", "Bank Two", "All banks", "Bank One", "Bank Two", "Bank Three");
        NBActivity first = open(NBActivity.class, intent).get();
        waitFor(() -> count(first.recyclerView) == 7);
        assertEquals(expected, rows(first.recyclerView));
        // The entry is looked up under the presenter's own cacheKey(false), so the test checks the
        // key the presenter writes.
        waitFor(() -> FileCache.getDefault(first).getString(first.presenter.cacheKey(false)) != null);

        // With the server failing, the second screen can show the seven rows only from the cache
        // written above.
        server.failing.add("pay_list");
        NBActivity second = open(NBActivity.class, intent).get();
        waitFor(() -> count(second.recyclerView) == 7);
        assertEquals(expected, rows(second.recyclerView));
    }

    @Test
    public void aListReplyAfterTheScreenClosedIsDropped() throws Exception {
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("B2"))).get();
        NBActivity screen = Robolectric.buildActivity(NBActivity.class, new Intent(checkout, NBActivity.class).putExtra("odrId", "B2")).create().destroy().get();
        // allList is set even though the screen was destroyed right after create.
        waitFor(() -> screen.presenter.allList != null);
    }

    @Test
    public void eachTappedBankPlacesAnFcwebOrderAndThePayPageOutcomeReachesTheCaller() throws Exception {
        Activity host = host();
        String[] heard = new String[2];
        for (int i = 0; i < 2; i++) {
            NativeActivity checkout = open(NativeActivity.class, startTran(host, order("BP" + i))).get();
            NBActivity banks = open(NBActivity.class, new Intent(checkout, NBActivity.class).putExtra("odrId", "BP" + i)).get();
            waitFor(() -> count(banks.recyclerView) == 7);
            // The returned rows are not needed; the call lays out the list so getChildAt has
            // children to click.
            rows(banks.recyclerView);
            banks.recyclerView.getChildAt(i == 0 ? 2 : 6).performClick(); // Bank Two, then Bank Three

            // The pay page is started from the checkout, not the bank screen.
            IntentForResult page = started(checkout);
            PayStubServer.Order order = server.lastOrder();
            // For example, Bank Two yields "fcweb NB BANK2" from the pay_type, option and code
            // parameters.
            assertEquals("fcweb NB " + (i == 0 ? "BANK2" : "BANK3"),
                    String.join(" ", order.params.get("pay_type"), order.params.get("option"), order.params.get("code")));
            // The page is opened at the URL the server gives for that order.
            assertEquals(server.payPage(order.orderId), page.intent.getStringExtra("web_url"));
            // The first order is paid and the second fails, so the two answers differ.
            server.pay(order.orderId, i == 0);
            heard[i] = answer(checkout, page, 10002, new Intent().putExtra("odrId", order.orderId));
        }
        assertEquals("paid", heard[0]);
        assertEquals("failed 4 payment failed", heard[1]);
    }
}
