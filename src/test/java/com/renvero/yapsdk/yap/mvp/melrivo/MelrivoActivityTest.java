/*
 * Tests the wallet list screen opened from a checkout. The first screen loads the list from the
 * stub server and writes it to the file cache. The second screen, with the in-memory list cleared
 * and the server's pay_list call failing, must show the same rows from that cache. Tapping a
 * wallet sets a MELRIVO task on the order and places one mtp order. The checkout then opens
 * exactly one WebActivity, under request code 10005. The count and rows helpers are shared with
 * the card and bank tests.
 */
package com.renvero.yapsdk.yap.mvp.melrivo;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.cache.FileCache;
import app.melrivo.MelrivoPresenter;
import app.pay.odr.MelrivoCache;
import paystub.PayStubServer;
import tran.task.TranTask;
import yap.tran.TranService;

/** P8: the wallet list from the server, then from the cache when the server fails; a tap pays. */
@RunWith(RobolectricTestRunner.class)
public class MelrivoActivityTest {
    private final PayStubServer server;

    public MelrivoActivityTest() throws Exception {
        server = PayStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Before the presenter sets an adapter this returns 0, so it can be polled from the start.
     */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The rows as laid out on a tall screen. */
    public static List<String> rows(RecyclerView list) {
        // An exact 1000 by 4000 size, followed by layout, makes the RecyclerView create a child
        // for every row, so getChildAt works afterwards. Each child must be a TextView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    @Test
    public void listsWalletsFromServerThenCacheAndPaysWithTheTappedOne() throws Exception {
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("W1"))).get();
        Intent intent = new Intent(checkout, MelrivoActivity.class).putExtra("odrId", "W1");
        MelrivoActivity first = open(MelrivoActivity.class, intent).get();
        // Two rows means the "WALLETS" header and one wallet.
        waitFor(() -> count(first.listView) == 2);
        assertEquals(List.of("WALLETS", "Wallet One"), rows(first.listView));
        // The cache is written after the list shows, so the test waits for the "melrivo_cache"
        // entry before relying on it.
        waitFor(() -> FileCache.getDefault(first).getString("melrivo_cache") != null);

        // Clearing the in-memory list, together with failing pay_list, leaves the file cache as
        // the only source.
        MelrivoCache.melrivoList.clear();
        server.failing.add("pay_list");
        ActivityController<MelrivoActivity> secondScreen = open(MelrivoActivity.class, intent);
        MelrivoActivity second = secondScreen.get();
        waitFor(() -> count(second.listView) == 2);
        assertEquals(List.of("WALLETS", "Wallet One"), rows(second.listView));

        second.listView.getChildAt(1).performClick();
        TranTask task = TranService.getCallback("W1").getTask();
        assertEquals(TranOption.MELRIVO, task.option);
        // The tapped wallet's id becomes the task's tranId.
        assertEquals("1006", task.tranId);
        waitFor(() -> server.lastOrder() != null);
        assertEquals("mtp", server.lastOrder().params.get("pay_type"));
        // the screen closes at hand-over; its going does not start the task again
        waitFor(second::isFinishing);
        // Destroying the finished screen must not place a second order; the looper is idled so
        // anything posted on close runs before the count.
        secondScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.orders.size());
        List<String> pages = new ArrayList<>();
        // This drains every for-result start on the checkout; only those with request code 10005
        // are kept, and exactly one WebActivity is expected.
        for (IntentForResult next; (next = shadowOf(checkout).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == 10005) pages.add(next.intent.getComponent().getClassName());
        }
        assertEquals(List.of(WebActivity.class.getName()), pages);
    }

    @Test
    public void aListReplyAfterTheScreenClosedIsDropped() throws Exception {
        // With the in-memory list cleared, the presenter has to fetch, so a reply does arrive
        // after destroy.
        MelrivoCache.melrivoList.clear();
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("W2"))).get();
        MelrivoActivity screen = Robolectric.buildActivity(MelrivoActivity.class, new Intent(checkout, MelrivoActivity.class).putExtra("odrId", "W2")).create().destroy().get();
        // The list fills on the presenter even though the screen was destroyed right after create,
        // and nothing fails.
        waitFor(() -> !((MelrivoPresenter) screen.presenter).melrivoList.isEmpty());
    }
}
