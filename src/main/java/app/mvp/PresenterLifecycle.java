/*
 * Every entry point funnels into updateState, which starts a worker thread for the cache step and
 * posts the finish step to the main handler. Overriding runCacheTask or onAsyncTaskFinished
 * bypasses openCache or asyncTaskFinish unless super is called. destroyed only gates the finish
 * step.
 */
package app.mvp;

import android.os.Handler;
import android.os.Looper;

import mvp.Presenter;

/**
 * Presenter base of the list screens: a state's cache task runs on a worker thread, then, if asked,
 * its finish hook on the main thread (skipped once destroyed). The wallet presenter uses the
 * updateState/runCacheTask/onAsyncTaskFinished names, the bank presenter the
 * runAsyncTask/openCache/asyncTaskFinish names; both reach the same path.
 */
public abstract class PresenterLifecycle implements Presenter {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the main-thread check sees a destroy set from any thread; a finish already
     * posted before the destroy is still dropped when it runs.
     */
    public volatile boolean destroyed;

    public void updateState(final int state, final boolean notify) {
        // Each call starts its own thread, so the cache tasks of separate calls may overlap and
        // finish in any order.
        new Thread(() -> {
            runCacheTask(state);
            if (notify) {
                mainHandler.post(() -> {
                    if (!destroyed) onAsyncTaskFinished(state);
                });
            }
        }).start();
    }

    public void runAsyncTask(int state, boolean notify) {
        updateState(state, notify);
    }

    public void runCacheTask(int state) {
        openCache(state);
    }

    public void openCache(int state) {
    }

    public void onAsyncTaskFinished(int state) {
        asyncTaskFinish(state);
    }

    public void asyncTaskFinish(int state) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void DestroyPresenter() {
        onDestroy();
    }
}
