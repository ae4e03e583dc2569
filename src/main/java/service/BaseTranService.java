/*
 * Base for a channel's service. initialize stores the activity and the config's listener. release
 * clears only the activity, so the listener stays set afterwards.
 */
package service;

import android.app.Activity;

import app.tran.TranImplConfig;
import app.tran.TranImplListener;

/**
 * Base of a channel's service (web, MTP, IPU): holds the activity that starts the payment and the
 * order holder's listener that hears its outcome.
 */
public class BaseTranService {
    public Activity activity;
    public TranImplListener listener;

    public void initialize(Activity activity, TranImplConfig config) {
        this.activity = activity;
        this.listener = config.listener;
    }

    /**
     * Drops the activity, so no status query starts after the order's screen is gone.
     */
    public void release() {
        activity = null;
    }
}
