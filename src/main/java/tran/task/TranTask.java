/*
 * Task objects that carry one kind of transaction request and forward callbacks to a caller's
 * TranCallback. start stores the listener, may watch a LifecycleOwner and reports onStart. It then
 * looks up the order's TranInfo and attaches the task, or reports an error when the order id is
 * unknown. Later, onTranOdrFinish forwards to the listener and calls execute, which finds the
 * order's holder and hands the task to the holder's order implementation through the matching
 * start method. onError and onRequestFinish release the listener after forwarding.
 */
package tran.task;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renvero.yapsdk.yap.model.TranOption;

import app.pay.odr.OdrRouter;

import core.TranInfo;

import util.Logger;

import app.tran.TranCallback;
import app.tran.TranOdrHolder;

import yap.tran.TranService;

/**
 * 1、交易任务
 * 2、为 TranService 提供交易任务
 * 3、保存交易回调
 */
public abstract class TranTask extends TranCallback {

    public final Logger.LogTag logger = new Logger.LogTag("TranTask");

    // 交易类型任务
    public String odrId;
    /**
     * The transaction kind; each subclass start also records a kind with TranService for the
     * order.
     */
    public TranOption option;
    public String tranId;


    /**
     * The caller's callback; the task's own TranCallback methods forward to it and only log while
     * it is null.
     */
    public TranCallback listener;

    /** Added by start; a start for an unknown order id removes it again. */
    public LifecycleEventObserver observer;

    @CallSuper
    @Override
    public void onStart(){
        Logger.debug(logger, "onStart " + (listener != null));
        if (listener != null) {
            listener.onStart();
        }
    }

    @CallSuper
    @Override
    public void onError(String msg) {
        Logger.error(logger, "onError :" + msg + ", " + (listener != null));
        if (listener != null) {
            listener.onError(msg);
            // The listener is released right after it hears the error, whereas onTranOdrFinish
            // forwards without releasing.
            listener.release();
        }
    }

    @Override
    public void onRequestFinish() {
        Logger.info(logger, "onRequestFinish " + (listener != null));
        if(listener != null)
        {
            listener.onRequestFinish();
            listener.release();
        }
    }

    @CallSuper
    @Override
    public void onTranOdrFinish() {
        Logger.debug(logger, "onTranOdrFinish " + (listener != null));
        if(listener != null)
        {
            listener.onTranOdrFinish();
        }

        // execute runs whether or not a listener is set; this is where each subclass sends itself
        // to the order implementation.
        execute();
    }


    @CallSuper
    public void start(String odrId, TranCallback listener, LifecycleOwner lifecycle)
    {
        // The base start does not store odrId; each subclass sets it after super.start returns, so
        // onStart is reported before odrId is known.
        this.listener = listener;

        if(lifecycle != null) {
            lifecycle.getLifecycle().addObserver(observer = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // On ON_DESTROY the observer removes itself first, so it fires at most once,
                    // then calls onTranOdrFinish, so destroying the owner also triggers execute.
                    if(event == Lifecycle.Event.ON_DESTROY)
                    {
                        Logger.debug(logger, event.name() + "  onStateChanged ON_DESTROY:" + source);
                        lifecycle.getLifecycle().removeObserver(this);
                        onTranOdrFinish();
                    }
                }
            });
        }

        // onStart runs after the observer is registered but before the subclass looks up the
        // order.
        onStart();
    }

    /**
     * Called from onTranOdrFinish; each subclass checks its order id and holder, then calls its
     * own start method on the holder's order implementation.
     */
    public abstract void execute();

    // 轻量级交易
    public static class SimpleTask extends TranTask {

        public SimpleTask() {
            // The kind is fixed at construction here, while the no-argument constructors of
            // UpiTask and CardTask leave option null.
            this.option = TranOption.SimpleTran;
        }

        public void start(String odrId, TranCallback listener, LifecycleOwner lifecycle) {

            super.start(odrId, listener, lifecycle);
            this.odrId = odrId;

            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                // The kind recorded with TranService is always SimpleTran, whatever option holds.
                TranService.getInstance().setOption(this.odrId, TranOption.SimpleTran);
                tranInfo.attachTask(this);
            }
            else
            {
                // Unknown order id: the task is not attached, its observer goes, and onError also
                // releases the listener.
                if (lifecycle != null) lifecycle.getLifecycle().removeObserver(observer);
                onError("simple task tranService is null");
            }
        }

        @Override
        public void execute() {
            // 执行任务
            if(TextUtils.isEmpty(odrId))
            {
                // A task whose start was never called, or that started with an empty id, fails
                // here through onError, which also releases the listener.
                onError("simple task odrId is null");
                return;
            }

            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                TranOdrHolder holder = tranInfo.holder;
                // A missing holder or order ends execute silently, with no callback to the
                // listener.
                if(holder != null && holder.odr != null) {

                    // The holder decides staleness; a stale task returns without any callback.
                    if(holder.isStale(this))
                    {
                        return ;
                    }

                    // A closed holder also returns silently; only a missing order implementation
                    // becomes a failure, and it is reported through the holder rather than this
                    // task.
                    if(!holder.isClosed()) {
                        TranOdrBase odrImpl = holder.odrImpl;
                        if (odrImpl == null) {
                            holder.failTran("TranOdrImpl the mTranOdrImpl obj is null");
                            return;
                        }

                        odrImpl.startSimple(this);
                    }
                }
            }
            else
            {
                // Reached when TranService has no entry for odrId at execute time, even if it had
                // one at start.
                onError("simple task tranService is null");
            }
        }
    }

    // Upi 交易
    public static class UpiTask extends TranTask {

        /**
         * Report data for the UPI flow, set only by the two-argument constructor.
         */
        public OdrRouter.ReportConfig.ReportData data;

        public UpiTask() {
        }

        public UpiTask(String tranId, OdrRouter.ReportConfig.ReportData data) {
            // odrId is set only by start.
            this.tranId = tranId;
            this.data = data;

            // The no-argument constructor skips this and leaves option null, though start still
            // records UPI with TranService.
            this.option = TranOption.UPI;
        }

        public void start(String odrId, TranCallback listener, LifecycleOwner lifecycle) {

            super.start(odrId, listener, lifecycle);

            this.odrId = odrId;
            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                TranService.getInstance().setOption(this.odrId, TranOption.UPI);
                tranInfo.attachTask(this);
            }
            else
            {
                if (lifecycle != null) lifecycle.getLifecycle().removeObserver(observer);
                onError("upi task tranService is null");
            }
        }

        @Override
        public void execute() {
            // 执行任务
            if(TextUtils.isEmpty(odrId))
            {
                onError("upi task odrId is null");
                return;
            }

            // Same checks and silent exits as SimpleTask.execute; only the dispatched method
            // differs.
            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                TranOdrHolder holder = tranInfo.holder;
                if(holder != null && holder.odr != null) {

                    if(holder.isStale(this))
                    {
                        return ;
                    }

                    if(!holder.isClosed()) {
                        TranOdrBase odrImpl = holder.odrImpl;
                        if (odrImpl == null) {
                            holder.failTran("TranOdrImpl the mTranOdrImpl obj is null");
                            return;
                        }

                        odrImpl.startUpi(this);
                    }
                }
            }
            else
            {
                onError("upi task tranService is null");
            }
        }
    }

    // 具体交易类型
    public static class OptionTask extends TranTask {
        /**
         * These three fields are filled only by the five-argument constructor; the no-argument one
         * leaves them null.
         */
        public String odrKey;
        public OdrRouter.ReportConfig.ReportData payload;
        public String remark = null;
        public OptionTask() {

        }
        public OptionTask(String odrKey, String tranId, TranOption option, OdrRouter.ReportConfig.ReportData payload, String remark) {
            this.odrKey = odrKey;
            this.tranId = tranId;
            this.option = option;
            this.payload = payload;
            this.remark = remark;
        }


        public void start(String odrId, TranCallback listener, LifecycleOwner lifecycle) {
            super.start(odrId, listener, lifecycle);
            this.odrId = odrId;
            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                // Unlike the other kinds, the recorded option comes from the field, so a task
                // built with the no-argument constructor records null.
                TranService.getInstance().setOption(odrId, option);
                tranInfo.attachTask(this);
            }
            else
            {
                if (lifecycle != null) lifecycle.getLifecycle().removeObserver(observer);
                onError("option task tranService is null");
            }
        }

        @Override
        public void execute() {
            // 执行任务
            if(TextUtils.isEmpty(odrId))
            {
                onError("option task odrId is null");
                return;
            }

            // Same checks as SimpleTask.execute, ending in startOption.
            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                TranOdrHolder holder = tranInfo.holder;
                if(holder != null && holder.odr != null) {

                    if(holder.isStale(this))
                    {
                        return ;
                    }

                    if(!holder.isClosed()) {
                        TranOdrBase odrImpl = holder.odrImpl;
                        if (odrImpl == null) {
                            holder.failTran("TranOdrImpl the mTranTypeOdrImpl obj is null");
                            return;
                        }

                        odrImpl.startOption(this);

                    }
                }
            }
            else
            {
                onError("option task tranService is null");
            }
        }
    }

    // 银行卡
    public static class CardTask extends TranTask {
        /**
         * Card details are set only by the five-argument constructor, which also sets option to
         * CARD; both constructors leave cardExtra null.
         */
        public String cardNumber = null;
        public String cardHolder = null;
        public String cardExpiry = null;
        public String cardCvv = null;
        public String cardToken = null;
        public String cardExtra = null;

        public CardTask() {
        }

        public CardTask(String cardNumber, String cardHolder, String cardExpiry, String cardCvv, String cardToken) {
            this.cardNumber = cardNumber;
            this.cardHolder = cardHolder;
            this.cardExpiry = cardExpiry;
            this.cardCvv = cardCvv;
            this.cardToken = cardToken;

            this.option = TranOption.CARD;
        }

        public void start(String odrId, TranCallback listener, LifecycleOwner lifecycle) {
            super.start(odrId, listener, lifecycle);
            this.odrId = odrId;
            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                // CARD is recorded with TranService even when option was never set.
                TranService.getInstance().setOption(odrId, TranOption.CARD);
                tranInfo.attachTask(this);
            }
            else
            {
                if (lifecycle != null) lifecycle.getLifecycle().removeObserver(observer);
                onError("card task tranService is null");
            }
        }

        @Override
        public void execute() {
            // 执行任务
            if(TextUtils.isEmpty(odrId))
            {
                onError("card task odrId is null");
                return;
            }

            // Same checks as the other kinds; the task is handed to startCard.
            TranInfo tranInfo = TranService.getCallback(odrId);
            if(tranInfo != null)
            {
                TranOdrHolder holder = tranInfo.holder;
                if(holder != null && holder.odr != null) {

                    if(holder.isStale(this))
                    {
                        return ;
                    }

                    if(!holder.isClosed()) {
                        TranOdrBase odrImpl = holder.odrImpl;
                        if (odrImpl == null) {
                            holder.failTran("TranOdrImpl the mTranTypeOdrImpl obj is null");
                            return;
                        }

                        odrImpl.startCard(this);
                    }
                }
            }
            else
            {
                onError("card task tranService is null");
            }
        }
    }
}
