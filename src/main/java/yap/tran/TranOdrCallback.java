/*
 * Default methods chain each service-side event down to a caller-side one, so overriding either
 * end is enough. Overriding a method in the middle stops the chain below it.
 */
package yap.tran;

import com.renvero.yapsdk.yap.model.TranError;

/**
 * One order's outcome. Every method has a default, and the TranService/TranOdrBase names fall
 * through to the caller-side names (onSuccess, onOpened, onClosed, onResponse), so an implementor
 * of either set hears every result.
 */
public interface TranOdrCallback {
    default void onTranStart(String odrId) { onOpened(odrId); }

    default void onTranSuccess(String odrId) { onSuccess(odrId); }

    default void onTranSuccessNotUpdated(String odrId) { onTranSuccess(odrId); }

    default void onTranError(String odrId, TranError error) { onClosed(odrId, error); }

    default void onError(String odrId, TranError error) { onTranError(odrId, error); }

    default void onTranPending(String odrId, String msg) { onResponse(odrId, msg); }

    default void onTranCancel(String odrId) { onClosed(odrId, null); }

    /**
     * A back press reaches onClosed with a null error by way of onTranCancel. onClosed can tell a
     * cancel from a failure by that null.
     */
    default void onBackPressedCancel(String odrId) { onTranCancel(odrId); }

    default void onSuccess(String odrId) {}

    /**
     * Nothing here calls onTrack; its default does nothing.
     */
    default void onTrack(String type) {}

    default void onOpened(String odrId) {}

    default void onClosed(String odrId, TranError error) {}

    default void onResponse(String odrId, String raw) {}
}
