/*
 * Every method defaults to a no-op, so a caller overrides only the outcomes it needs.
 */
package app.pay.odr;

/** A plugin's answer to startTransaction: started, completed, or not ready. */
public interface StartCallback {
    default void onStart() {}

    default void onComplete() {}

    default void onNotReady() {}
}
