/*
 * Hosts the native pay flow for one order: a list fragment of payment choices first, then a status
 * fragment once the order reports success, error, pending or cancel. onCreate takes the TranOdr
 * from the intent and finishes if it or its id is missing. Otherwise it registers a TranInfo whose
 * wrapper routes outcomes to this activity's TranOdrCallback methods via TranService.payingOrder.
 * Results from child screens are forwarded into that TranInfo. The order id survives
 * instance-state saving so onResume and onDestroy can look up the entry. A destroy that is not a
 * configuration change releases the entry and removes it from TranService.tranMap, and every
 * destroy clears the MelrivoCache caches.
 */
package com.renvero.yapsdk.yap.mvp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.brariren.NativeListFragment;
import app.brariren.StatusFragment;

import app.pay.odr.OdrRouter;
import app.pay.odr.MelrivoCache;

import base.LoadingView;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import tranflow.TranCallbackWrapper;
import core.TranInfo;

import util.Logger;

import yap.tran.TranOdrCallback;
import yap.tran.TranService;
import yap.tran.MelrivoIds;
import yap.tran.WebIds;
import yap.tran.WebLayouts;

import org.jetbrains.annotations.NotNull;

/**
 * 选择方式Activity 和loading Activity
 */
public class NativeActivity extends LoadingView implements TranOdrCallback {
    public final Logger.LogTag logTag = new Logger.LogTag("NativeActivity");

    public TranOdr tranOdr;

    /**
     * Besides onCreate, this id is written to and read back from instance state, and keys every
     * TranService lookup in this class.
     */
    public String odrId;
    public NativeListFragment listFragment;
    public StatusFragment statusFragment;



    /**
     * requestCode is also stored in the intent so onCreate can hand it to payingOrder; if it is
     * absent, -1 is read.
     */
    public static void start(Activity context, TranOdr tranOdr, int requestCode) {

        Intent intent = new Intent(context, NativeActivity.class);
        intent.putExtra("TranOdr", tranOdr);
        intent.putExtra("requestCode", requestCode);

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeMode = true;

        Intent intent = getIntent();
        if (intent != null) {
            TranOdr tran = intent.getParcelableExtra("TranOdr");
            this.tranOdr = tran;

            // finish is called here, but onCreate keeps running to its end.
            if (tranOdr == null || TextUtils.isEmpty(tranOdr.getmOdrId())) {
                Logger.error(logTag, "TranOdr and odrId can not null!");
                finish();
            } else {
                this.odrId = tranOdr.getmOdrId();
                int requestCode = intent.getIntExtra("requestCode", -1);
                // This activity is the callback the wrapper holds, so the onTran* methods below
                // receive the outcome of this order. After a configuration change the order's
                // entry is kept, and its wrapper now passes the outcome to this new instance.
                TranInfo kept = TranService.getCallback(odrId);
                // Reusing the kept wrapper and only swapping its callback lets an outcome still in
                // flight reach this instance. The cast requires the stored callback to be a
                // TranCallbackWrapper.
                TranCallbackWrapper callbackWrapper = kept != null ? (TranCallbackWrapper) kept.callback : new TranCallbackWrapper();
                callbackWrapper.callback = this;
                TranInfo tranInfo = new TranInfo(this, callbackWrapper);
                tranInfo.setTranOdr(tranOdr);
                TranService.getInstance().payingOrder(odrId, tranInfo, tranOdr, requestCode);
            }
        }

        setHeaderTitle(MelrivoIds.web_title_native);

        // listFragment is null on every new instance, so each onCreate with an order builds a
        // fresh list fragment. The header title and OdrRouter.onOpen run whether or not an order
        // was found.
        if (tranOdr != null) {
            if (listFragment == null) {
                listFragment = new NativeListFragment();
                listFragment.orderId = tranOdr.getmOdrId();
            }
            showFragment(
                    listFragment, WebIds.web_content_layout
            );
        }

        OdrRouter.onOpen(this, tranOdr);
    }

    @Override
    public int getLayoutId() {
        return WebLayouts.web_activity_native;
    }


    /**
     * Hides loading, builds the status fragment once per instance, titles the header with the
     * chosen option's name and shows the fragment in the content area. getOption(odrId) must
     * return an option here, or getName throws.
     */
    public final void showStatusFragment(StatusFragment.Status status) {

        hideLoading();

        if (statusFragment == null) {
            statusFragment = new StatusFragment();
            statusFragment.orderId = odrId;
        }
        String text = getString(MelrivoIds.web_pay_with_option,
                TranService.getInstance().getOption(odrId).getName());
        if (logo_label_title != null)
            logo_label_title.setText(text);
        statusFragment.status = status;
        statusFragment.showStatus(statusFragment.getView());
        showFragment(statusFragment, WebIds.web_content_layout);
    }

    @Override
    public void onTranStart(String orderId) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the order's TranInfo holds a pending task, the loading view is shown again each
        // time the screen resumes.
        TranInfo tranInfo = TranService.getCallback(odrId);
        if (tranInfo != null && tranInfo.getPendingTask() != null) {
            showLoading();
        }
    }


    @Override
    public void onTranSuccess(final String orderId) {
        Logger.debug(logTag, "TranStatus onSuccess: " + orderId + ", " + this);
        // The status screen is shown before the outcome is passed on through notifySuccess.
        showStatusFragment(StatusFragment.Status.SUCCESSFUL);

        notifySuccess(orderId);

    }

    @Override
    public void onTranError(final String orderId, final TranError tranError) {
        Logger.error(logTag, "TranStatus onTranError: " + orderId + ", " + tranError.getMsg() + ", " + this);
        showStatusFragment(StatusFragment.Status.FAILED_ERROR1);

        notifyError(orderId, tranError);
        // Only error code 8 also shows the error's message text on screen.
        if (tranError.getCode() == 8) {
            showErrorMessage(tranError.getMsg());
        }

        // In debug mode, the stack of the call that delivered the error is logged.
        if (TranService.getInstance().isDebug()) {
            Logger.error(logTag, Log.getStackTraceString(new Throwable()));
        }
    }

    @Override
    public void onTranPending(final String orderId, final String message) {
        Logger.debug(logTag, "TranStatus onTranPending: " + orderId + ", " + message + ", " + this);
        showStatusFragment(StatusFragment.Status.FAILED_ERROR2);

        notifyPending(orderId, message);
    }

    @Override
    public void finish() {
        super.finish();
        // OdrRouter.onClose is reported only while the list is visible, so finishing from the
        // status screen sends no close.
        if (listFragment != null && listFragment.isVisible()) {// 仅列表页面才需要关闭
            OdrRouter.onClose(this, tranOdr);
        }
        if(Logger.isDebugEnabled()) {
            Logger.debug(logTag, "finish activity:" + Log.getStackTraceString(new Throwable()));
        }
    }

    @Override
    public void onBackPressedCancel(final String orderId) {
        Logger.debug(logTag, "TranStatus onBackPressedCancel: " + orderId + ", " + this);

        // A back-press cancel shows the PENDING status rather than a failure screen.
        showStatusFragment(StatusFragment.Status.PENDING);
        notifyCancel(orderId);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the id that onSaveInstanceState stored, so lookups after recreation use the
        // same order.
        this.odrId = savedInstanceState.getString("odrId");
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("odrId", odrId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loading is hidden for every result, including those that are not forwarded.
        hideLoading();
        // 子页面取消时不转发结果
        if ((requestCode == 10001 || requestCode == 10002 ||
                requestCode == 10003 || requestCode == 10004) && resultCode == RESULT_CANCELED) {
            return;
        }

        // Any other result for 10001 to 10004, and every result for 10005, goes to the order's
        // TranInfo under request code 10005. For example, 10002 with RESULT_OK arrives there as
        // 10005.
        if (requestCode == 10001 || requestCode == 10002 ||
                requestCode == 10003 || requestCode == 10004
                || requestCode == 10005) {
            TranInfo tranInfo = TranService.getCallback(odrId);
            if (tranInfo != null) {
                tranInfo.onActivityResult(10005, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A configuration change such as rotation keeps the order's entry for the new instance.
        // Any other destroy releases and removes it.
        if (!TextUtils.isEmpty(odrId) && !isChangingConfigurations()) {
            TranInfo tran = TranService.getCallback(odrId);
            if (tran != null) {
                tran.release();
                TranService service = TranService.getInstance();
                // The entry is removed while holding the TranService instance's lock.
                synchronized (service) {
                    service.tranMap.remove(odrId);
                }
            }
        }
        // The caches are cleared on every destroy, including a configuration change, so a
        // recreated instance starts with them empty.
        synchronized (MelrivoCache.class) {
            MelrivoCache.walletCache.clear();
            MelrivoCache.optionCache.clear();
            MelrivoCache.cardCache.clear();
            MelrivoCache.iconCache.clear();
        }
    }

}
