/*
 * Runs a payment that needs no option list. onCreate takes the parceled order, registers it with
 * TranService together with a callback wrapper, and starts the simple task unless one survives
 * from an earlier instance. The task's outcome arrives through the TranOdrCallback methods, each
 * of which shows a status screen and notifies the caller. onDestroy frees the order's entry only
 * when the screen really ends.
 */
package com.renvero.yapsdk.yap.mvp.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import app.brariren.StatusFragment;
import app.tran.TranCallback;
import base.LoadingView;
import core.TranInfo;
import tran.task.TranTask;
import tranflow.TranCallbackWrapper;
import util.Logger;
import yap.tran.TranOdrCallback;
import yap.tran.TranService;
import yap.tran.WebIds;
import yap.tran.WebLayouts;

/**
 * The checkout without a list: runs the simple task of the order's channel, shows the outcome and
 * returns it to the caller.
 */
public class SimpleActivity extends LoadingView implements TranOdrCallback {
    public static final Logger.LogTag LOG = new Logger.LogTag("SimpleActivity");

    public String odrId;

    /**
     * The request code travels in the intent as well, so onCreate can register the order with it.
     */
    public static void start(Activity context, TranOdr tranOdr, int requestCode) {
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra("TranOdr", tranOdr);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return WebLayouts.web_activity_native;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranOdr tranOdr = getIntent().getParcelableExtra("TranOdr");
        // Without an order or its id the screen closes, and odrId stays null.
        if (tranOdr == null || TextUtils.isEmpty(tranOdr.getmOdrId())) {
            Logger.error(LOG, "TranOdr and odrId can not null!");
            finish();
            return;
        }
        odrId = tranOdr.getmOdrId();
        // After a configuration change the order's entry and its running task are kept, and the
        // wrapper passes the outcome to this new instance.
        TranInfo kept = TranService.getCallback(odrId);
        TranCallbackWrapper callbackWrapper = kept != null ? (TranCallbackWrapper) kept.callback : new TranCallbackWrapper();
        // Pointing the wrapper at this instance sends later outcomes here rather than to a
        // destroyed screen.
        callbackWrapper.callback = this;
        TranInfo tranInfo = new TranInfo(this, callbackWrapper);
        tranInfo.setTranOdr(tranOdr);
        // Registers the order under its id every time, with the request code, or -1 when that
        // extra is missing.
        TranService.getInstance().payingOrder(odrId, tranInfo, tranOdr, getIntent().getIntExtra("requestCode", -1));
        showLoading();
        // A second task for the same order is not started; the loading view waits for the kept
        // task's outcome.
        if (kept != null) return;
        new TranTask.SimpleTask().start(odrId, new TranCallback() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        }, this);
    }

    public void showStatus(StatusFragment.Status status) {
        // Every status result replaces the loading view in web_content_layout and is tied to this
        // order's id.
        hideLoading();
        StatusFragment statusFragment = new StatusFragment();
        statusFragment.orderId = odrId;
        statusFragment.status = status;
        showFragment(statusFragment, WebIds.web_content_layout);
    }

    @Override
    public void onTranSuccess(String orderId) {
        showStatus(StatusFragment.Status.SUCCESSFUL);
        notifySuccess(orderId);
    }

    @Override
    public void onTranError(String orderId, TranError tranError) {
        showStatus(StatusFragment.Status.FAILED_ERROR1);
        notifyError(orderId, tranError);
    }

    @Override
    public void onTranPending(String orderId, String message) {
        showStatus(StatusFragment.Status.FAILED_ERROR2);
        notifyPending(orderId, message);
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        showStatus(StatusFragment.Status.PENDING);
        notifyCancel(orderId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TranInfo tranInfo = TranService.getCallback(odrId);
        // Only request code 10005 is passed on, and only while the order is still registered.
        if (requestCode == 10005 && tranInfo != null) {
            tranInfo.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TranInfo tranInfo = TranService.getCallback(odrId);
        // A configuration change keeps the entry for the next instance. Any other destroy releases
        // it and drops the pending order, locking the TranService instance so the removal does not
        // interleave with other code that holds that lock.
        if (tranInfo != null && !isChangingConfigurations()) {
            tranInfo.release();
            synchronized (TranService.getInstance()) {
                TranService.getInstance().getPendingTrans().remove(odrId);
            }
        }
    }
}
