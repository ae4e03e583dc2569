package com.renvero.yapsdk.yap.mvp.nb;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.count;
import static com.renvero.yapsdk.yap.mvp.melrivo.MelrivoActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.FileCache;
import paystub.PayStubServer;
import tran.task.TranTask;
import yap.tran.TranService;

/** P9: the popular and all banks from the server, then from the cache when it fails; a tap pays. */
@RunWith(RobolectricTestRunner.class)
public class NBActivityTest {
    private final PayStubServer server;

    public NBActivityTest() throws Exception {
        server = PayStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsBanksFromServerThenCacheAndPaysWithTheTappedOne() throws Exception {
        NativeActivity checkout = open(NativeActivity.class, startTran(host(), order("B1"))).get();
        Intent intent = new Intent(checkout, NBActivity.class).putExtra("odrId", "B1");
        List<String> expected = List.of("Popular banks", "Bank One", "Bank Two", "All banks", "Bank One", "Bank Two", "Bank Three");
        NBActivity first = open(NBActivity.class, intent).get();
        waitFor(() -> count(first.recyclerView) == 7);
        assertEquals(expected, rows(first.recyclerView));
        waitFor(() -> FileCache.getDefault(first).getString(first.presenter.cacheKey(false)) != null);

        server.failing.add("pay_list");
        NBActivity second = open(NBActivity.class, intent).get();
        waitFor(() -> count(second.recyclerView) == 7);
        assertEquals(expected, rows(second.recyclerView));

        second.recyclerView.getChildAt(2).performClick();
        TranTask task = TranService.getCallback("B1").getTask();
        assertEquals(TranOption.NB, task.option);
        assertEquals("BANK2", task.tranId);
    }
}
