/*
 * Base callback for a task's caller. Every method is a no-op except onError and onRequestFinish,
 * which call onFinish first and then onRefresh or onClose.
 */
package app.tran;

/**
 * A task's caller callback. Every method is optional; an error or a finished request ends with
 * onFinish, and a list screen's callback then reloads the list (error) or closes it (handed over).
 */
public abstract class TranCallback {
    public void onStart() {}

    /**
     * A subclass that overrides this without calling super skips onFinish and onRefresh.
     */
    public void onError(String msg) { onFinish(); onRefresh(); }

    public void onRequestFinish() { onFinish(); onClose(); }

    public void onTranOdrFinish() {}

    public void onFinish() {}

    public void release() {}

    /** The list screens' hooks: close the screen, or load it again. */
    public void onClose() {}

    public void onRefresh() {}
}
