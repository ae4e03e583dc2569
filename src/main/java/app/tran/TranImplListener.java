/*
 * Result callback with no-op defaults. onFail and onTranError forward to onFailure, so overriding
 * onFailure alone catches failures reported under any of the three names. Callback is an empty
 * subtype.
 */
package app.tran;

import com.renvero.yapsdk.yap.model.TranError;

/**
 * A channel implementation's result listener. onFail and onTranError are the other names of
 * onFailure.
 */
public interface TranImplListener {
    default void onSuccess(String odrId) {}

    default void onPending(String odrId) {}

    default void onFailure(TranError error, String odrId) {}

    default void onFail(TranError error, String odrId) { onFailure(error, odrId); }

    default void onTranError(TranError error, String odrId) { onFailure(error, odrId); }

    interface Callback extends TranImplListener {}
}
