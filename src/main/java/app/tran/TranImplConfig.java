/*
 * Plain holder for a channel service's listener and its main-thread flag. Both static setters
 * write the same field, mainThreadNotify.
 */
package app.tran;

/** A channel service's setup: the holder's listener, and whether results go to the main thread. */
public class TranImplConfig {
    public TranImplListener listener;
    public boolean mainThreadNotify;

    public static void setMainThreadNotify(TranImplConfig config, boolean notify) {
        config.mainThreadNotify = notify;
    }

    public static void setEnabled(TranImplConfig config, boolean notify) {
        setMainThreadNotify(config, notify);
    }
}
