/*
 * Runs work on the main thread through one lazy Handler. postIdleHandler posts first so that
 * myQueue() there is the main queue, and runOnMain runs in place when already on main.
 */
package app.jsbridge2

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue

object MainThread {
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun postIdleHandler(handler: MessageQueue.IdleHandler) {
        mainHandler.post {
            Looper.myQueue().addIdleHandler(handler)
        }
    }

    fun runOnMain(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

}
