/*
 * Holds one order and at most one TranOdrHolder at a time. attachTask either reuses the open
 * holder or releases it and builds a new one, asking the tran type's plugin for a payment view
 * that places the order and then runs the task. Activity results are forwarded to that view, and
 * release detaches it and clears the holder's callback. setTranOdr must run before attachTask,
 * because attachTask reads tranOdr at once.
 */
package core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvero.yapsdk.yap.model.TranOdr;

import app.pay.PayPlugin;
import app.tran.TranOdrHolder;
import tran.task.TranTask;
import tranflow.TranCallbackWrapper;
import report.PayLogger;
import util.Logger;
import yap.tran.AppContext;
import yap.tran.TranOdrCallback;

/**
 * One order's controller, registered with TranService under the order id: it runs the tasks the
 * checkout screens start through the channel plugin of the order's tran type.
 */
public class TranInfo {
    public static final Logger.LogTag logTag = new Logger.LogTag("TranInfo");

    public final Activity activity;
    public final TranOdrCallback callback;
    public TranOdr tranOdr;
    public TranOdrHolder holder;

    public TranInfo(Activity activity, TranCallbackWrapper callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setTranOdr(TranOdr tranOdr) {
        this.tranOdr = tranOdr;
    }

    /**
     * Places the order with the task's channel and runs the task once it is placed. A task of the
     * same channel as an open holder reuses the placed order.
     */
    public void attachTask(TranTask task) {
        // The tran type comes from the order for this task's option and tranId, so two tasks of
        // one order can land on different channels.
        String tranType = tranOdr.getTranType(task.option, task.tranId);
        // Reuse needs a holder in state 0 with a payment view and the same tran type. The new task
        // replaces the old one and is told at once that the order is placed, so no second order
        // request is sent.
        if (holder != null && holder.state == 0 && holder.odrImpl != null && tranType != null
                && tranType.equals(holder.tranType)) {
            holder.task = task;
            task.onTranOdrFinish();
            return;
        }
        // Every other case drops the previous holder first, detaching its view and clearing that
        // holder's callback.
        release();
        holder = new TranOdrHolder(activity, tranOdr, task, callback);
        holder.tranType = tranType;
        PayPlugin plugin = PayPlugin.getPay(tranType);
        Logger.debug(logTag, "attachTask " + task.option + " " + tranType + " " + (plugin != null));
        // Without a plugin the holder fails the order straight away and no view is made, so
        // holder.odrImpl stays null and a later attachTask cannot reuse this holder.
        if (plugin == null) {
            holder.failTran("TranOdrImpl no plugin for " + tranType);
            return;
        }
        // The view reports back through holder.implListener; start then places the order, and on
        // success a view such as FcWebTranImpl calls task.onTranOdrFinish.
        holder.odrImpl = plugin.createPaymentView(activity, holder.implListener);
        holder.odrImpl.start(tranOdr, task);
    }

    public TranTask getTask() {
        return holder == null ? null : holder.task;
    }

    /** The task still waiting for its outcome, or null. */
    public TranTask getPendingTask() {
        // Once the holder isClosed its task is hidden here and this returns null, while getTask
        // still returns that task.
        return holder == null || holder.isClosed() ? null : holder.task;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive only while a holder with a view exists; otherwise they are dropped.
        if (holder != null && holder.odrImpl != null) {
            holder.odrImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        if (holder != null) {
            // For FcWebTranImpl, detach clears the view's activity and releases its web service
            // before the holder is let go.
            if (holder.odrImpl != null) holder.odrImpl.detach();
            holder.callback = null;
            holder = null;
        }
    }

    public static boolean isNotMainThread() {
        // Compares Looper objects; a thread with no Looper gets null from myLooper and so counts
        // as not main.
        return Looper.myLooper() != Looper.getMainLooper();
    }

    public static void reportLoginSuccess(String userId, String country, String phone) {
        PayLogger.getInstance().report(AppContext.get(), "login_success", userId, "country", country, "phone", phone);
    }
}
