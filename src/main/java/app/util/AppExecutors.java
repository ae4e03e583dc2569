/*
 * A shared cached pool creates threads on demand and reuses idle ones, so blocking jobs don't
 * queue behind each other.
 */
package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the bridge's blocking work (reachability checks, downloads) off the caller's thread.
 */
public class AppExecutors {
    public static final Executor background = Executors.newCachedThreadPool();
}
