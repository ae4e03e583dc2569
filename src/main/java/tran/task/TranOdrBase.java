/*
 * Base for order implementations that hold an Activity and a TranImplListener. Subclasses supply
 * one start method for each task kind plus onActivityResult. All of them share fail, which builds
 * a TranError from a code and message and passes it to the holder reached through the listener.
 */
package tran.task;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import app.pay.odr.OdrRouter;

import app.tran.TranImplListener;
import app.tran.TranOdrHolder;

import yap.tran.TranOdrCallback;

public abstract class TranOdrBase {
	public Activity activity;
	public TranImplListener listener;

	public TranOdrBase(Activity activity, TranImplListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * 重置对象
	 */
	public void detach() {
		// Only the activity is cleared; the listener stays, so fail can still report after detach.
		activity = null;
	}

	/**
	 * 执行交易订单
	 */
	public abstract void start(TranOdr odr, TranTask task);

	/**
	 * 执行银行卡交易
	 */
	public abstract void startCard(TranTask.CardTask cardTask);

	/**
	 * 执行upi交易
	 */
	public abstract void startUpi(TranTask.UpiTask upiTask);

	/**
	 * 执行指定类型交易
	 *
	 * @param field 交易类型
	 */
	public abstract void startOption(TranTask.OptionTask field);

	/**
	 * 执行最简化交易
	 */
	public abstract void startSimple(TranTask.SimpleTask simpleTask);

	/**
	 * 当交易出错时调用
	 */
	public void fail(int code, String msg, String exception) {
		// With no listener there is no holder to reach, so the error is dropped.
		if (listener == null) return;
		final TranError error = new TranError(code, msg);
		// the listener is always the holder's own implementation; report through its holder
		TranOdrHolder holder = ((TranOdrHolder.ImplListener) listener).holder;
		// The error is reported and the holder set to state -1 first. The order callback then gets
		// onError with the order id, but only when both the callback and the order exist. The task
		// is told last, and gets just the message.
		OdrRouter.reportError(holder.context, holder.odr, error, OdrRouter.ReportConfig.configOf(holder.task), holder.task);
		holder.state = -1;
		TranOdrCallback callback = holder.callback;
		if (callback != null) {
			TranOdr odr = holder.odr;
			if (odr != null) {
				callback.onError(odr.getmOdrId(), error);
			}
		}
		TranTask task = holder.task;
		if (task != null) {
			task.onError(error.getMsg());
		}
	}

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
