/*
 * Forwards six order events to the callback field, which may be swapped or cleared at any time.
 * While the field is null, events are dropped.
 */
package tranflow;

import com.renvero.yapsdk.yap.model.TranError;

import yap.tran.TranOdrCallback;

/** Passes an order's events on to the screen that holds it; a cleared callback drops them. */
public class TranCallbackWrapper implements TranOdrCallback {
    /**
     * onTranSuccessNotUpdated and onError are not overridden. Their interface defaults route them
     * through onTranSuccess and onTranError here, so they still reach this callback.
     */
    public TranOdrCallback callback;

    @Override
    public void onTranStart(String odrId) {
        if (callback != null) callback.onTranStart(odrId);
    }

    @Override
    public void onTranSuccess(String odrId) {
        if (callback != null) callback.onTranSuccess(odrId);
    }

    @Override
    public void onTranError(String odrId, TranError error) {
        if (callback != null) callback.onTranError(odrId, error);
    }

    @Override
    public void onTranPending(String odrId, String msg) {
        if (callback != null) callback.onTranPending(odrId, msg);
    }

    @Override
    public void onTranCancel(String odrId) {
        if (callback != null) callback.onTranCancel(odrId);
    }

    @Override
    public void onBackPressedCancel(String odrId) {
        if (callback != null) callback.onBackPressedCancel(odrId);
    }
}
