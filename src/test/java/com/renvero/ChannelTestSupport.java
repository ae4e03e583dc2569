/*
 * Gathers the steps each channel test repeats around one payment. checkout opens the
 * NativeActivity that startTran launches and starts the given task in it. started then waits for
 * the intent the task launches, and answer feeds a result back into the checkout and routes the
 * checkout's own result through TranService.handleActivityResult. error runs the same first step
 * but returns the message of the first onError. The calls must come in that order, since each step
 * reads what the previous one left in Robolectric's shadows.
 */
package com.renvero;

import static com.renvero.yapsdk.yap.mvp.CheckoutTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.tran.TranCallback;
import tran.task.TranTask;
import yap.tran.TranOdrCallback;
import yap.tran.TranService;

/**
 * What the channel tests share: the checkout (NativeActivity from the caller's startTran) runs a
 * task, the provider's app or page gets the started intent and answers it, and the caller hears
 * the checkout's result through TranService.handleActivityResult.
 */
public final class ChannelTestSupport {
    /** Opens the checkout for the order and runs the task in it, as the chooser's tap does. */
    public static NativeActivity checkout(Activity host, String odrId, TranTask task) throws Exception {
        // A callback that overrides nothing; this path reads the outcome through started and
        // answer instead.
        return checkout(host, odrId, task, new TranCallback() {});
    }

    private static NativeActivity checkout(Activity host, String odrId, TranTask task, TranCallback callback) throws Exception {
        // Drops intents queued by earlier screens so that startTran's search starts from this
        // order's launch.
        shadowOf(host).clearNextStartedActivities();
        NativeActivity activity = open(NativeActivity.class, startTran(host, order(odrId))).get();
        task.start(odrId, callback, activity);
        return activity;
    }

    /** Runs the task in the order's checkout as {@link #checkout} does; the error its callback hears. */
    public static String error(Activity host, String odrId, TranTask task) throws Exception {
        // One-element arrays let the anonymous callbacks write the result back to the method.
        String[] heard = {null};
        checkout(host, odrId, task, new TranCallback() {
            public void onError(String msg) { heard[0] = msg; }
        });
        // Fails after about 10 s if onError is never called; any non-null message ends the wait.
        waitFor(() -> heard[0] != null);
        return heard[0];
    }

    /** The intent the task started (request 10005): the provider's app or page. */
    public static IntentForResult started(Activity checkout) throws Exception {
        IntentForResult[] started = {null};
        waitFor(() -> {
            // Each poll takes one intent off the queue, so intents with other request codes are
            // consumed and dropped.
            IntentForResult next = shadowOf(checkout).getNextStartedActivityForResult();
            if (next != null && next.requestCode == 10005) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    /** The app or page answers; the status query's outcome is what the caller hears. */
    public static String answer(NativeActivity checkout, IntentForResult started, int resultCode, Intent data) throws Exception {
        // Hands the result to the checkout as if the provider's app returned it; the checkout then
        // sets its own result, which the next wait watches for.
        shadowOf(checkout).receiveResult(started.intent, resultCode, data);
        waitFor(() -> shadowOf(checkout).getResultIntent() != null);
        String[] heard = {null};
        // 996 matches the request code startTran used. The outcome is mapped to "paid", "failed
        // <code> <msg>" or "pending"; if no callback fires, null is returned.
        TranService.handleActivityResult(checkout.odrId, 996, shadowOf(checkout).getResultCode(),
                shadowOf(checkout).getResultIntent(), new TranOdrCallback() {
                    public void onTranSuccess(String id) { heard[0] = "paid"; }
                    public void onTranError(String id, TranError e) { heard[0] = "failed " + e.getCode() + " " + e.getMsg(); }
                    public void onTranPending(String id, String msg) { heard[0] = "pending"; }
                });
        return heard[0];
    }
}
