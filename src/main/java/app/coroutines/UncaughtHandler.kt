/*
 * Acts as a coroutine exception handler. Only on API 26 and 27, it forwards each exception to the
 * uncaught-exception pre-handler returned by a hidden static Thread getter. On other API levels it
 * does nothing with the exception. The getter is found by reflection once and cached in a volatile
 * field. That field holds the handler itself as a "not looked up yet" marker, so a cached null
 * means the lookup ran and found nothing.
 */
package app.coroutines

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UncaughtHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    // Still "this" until the pre-handler lookup has been done; afterwards the found Method or null.
    @Volatile
    private var _preHandler: Any? = this

    // On API 26–27 the exception is also handed to Thread's hidden uncaught-exception pre-handler.
    override fun handleException(context: CoroutineContext, e: Throwable) {
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The getter is skipped when no Method was found. The safe cast turns any non-handler
            // result into null, and then nothing is forwarded.
            val preHandler: Thread.UncaughtExceptionHandler? = findPreHandler()?.invoke(null) as? Thread.UncaughtExceptionHandler
            preHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    private fun findPreHandler(): Method? {
        val preHandler = _preHandler
        // Concurrent first calls may each run the lookup. Each writes its own result and the last
        // write stays.
        if (preHandler !== this) return preHandler as Method?
        var handler: Method?
        try {
            val candidate = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            // Only a public static method is kept, because it is later invoked with a null
            // receiver.
            handler = if (Modifier.isPublic(candidate.modifiers) && Modifier.isStatic(candidate.modifiers)) candidate else null
        } catch (e: Throwable) {
            handler = null
        }
        _preHandler = handler
        return handler
    }
}
