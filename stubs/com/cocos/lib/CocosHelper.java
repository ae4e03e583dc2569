package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Cocos engine's helper: the game thread is the main looper here. */
public class CocosHelper {
    /**
     * Posts to the main looper, where Cocos queues onto its game thread.
     */
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
