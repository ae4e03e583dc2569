/*
 * Holds one order's payment run and routes the channel implementation's results to the order
 * callback. The implementation reports through implListener. It posts each result to the main
 * thread, sets state, then calls the matching TranOdrCallback method with the holder's own order
 * id. isStale keeps a task from starting twice, and isClosed tells whether the order still takes
 * results.
 */
package app.tran;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import tran.task.DefaultTranOdr;
import tran.task.TranOdrBase;
import tran.task.TranTask;
import yap.tran.TranOdrCallback;

/**
 * One order's running payment: the channel implementation, the current task, and the order
 * callback that the implementation's results go to (state 0 open, 1 paid, 2 pending, -1 failed).
 */
public class TranOdrHolder {
    public Context context;
    public TranOdr odr;
    public TranTask task;
    /**
     * The last task that passed isStale, compared by reference rather than by equals.
     */
    public TranTask startedTask;
    public String tranType;
    public int state;
    public TranOdrCallback callback;
    public TranOdrBase odrImpl;
    public final ImplListener implListener = new ImplListener(this);

    public TranOdrHolder(Context context, TranOdr odr, TranTask task, TranOdrCallback callback) {
        this.context = context;
        this.odr = odr;
        this.task = task;
        this.callback = callback;
    }

    /** True for a task that is not the current one, or that has already been started for this order. */
    public boolean isStale(TranTask task) {
        // Example: with task A current, the first isStale(A) records A and returns false. A second
        // isStale(A), or isStale(B) while A is current, returns true.
        if (this.task != task || startedTask == task) return true;
        startedTask = task;
        return false;
    }

    public boolean isClosed() {
        return state != 0 || callback == null;
    }

    public void failTran(String msg) {
        // Builds a DefaultTranOdr around implListener and reports failure code 6 with the message
        // through it.
        new DefaultTranOdr(null, implListener).fail(6, msg, "");
    }

    public interface TranOdrHolderListener extends TranImplListener.Callback {}

    /** Passes the implementation's results to the order callback on the main thread. */
    public static class ImplListener implements TranOdrHolderListener {
        public final TranOdrHolder holder;

        public ImplListener(TranOdrHolder holder) {
            this.holder = holder;
        }

        private void post(int state, Runnable action) {
            // A new main-looper Handler is made for each result. The callback and odr are checked
            // when the runnable runs, not when it is posted, so clearing either before then drops
            // the result and leaves state unchanged.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (holder.callback == null || holder.odr == null) return;
                holder.state = state;
                action.run();
            });
        }

        @Override
        public void onSuccess(String odrId) {
            // The odrId argument is ignored. The id always comes from holder.odr.
            post(1, () -> holder.callback.onTranSuccess(holder.odr.getmOdrId()));
        }

        @Override
        public void onPending(String odrId) {
            // A pending result passes null as its message.
            post(2, () -> holder.callback.onTranPending(holder.odr.getmOdrId(), null));
        }

        @Override
        public void onFailure(TranError error, String odrId) {
            post(-1, () -> holder.callback.onTranError(holder.odr.getmOdrId(), error));
        }
    }
}
