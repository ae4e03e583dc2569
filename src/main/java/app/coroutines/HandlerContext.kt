/*
 * Dispatches coroutines by posting them to a Handler. An immediate variant skips the post when the
 * caller is already on the handler's looper. Delays use postDelayed, and a cancelled delay removes
 * its pending runnable.
 */
package app.coroutines

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Runs coroutines on the handler's looper; the immediate one runs in place when already there.
 */
@OptIn(InternalCoroutinesApi::class)
class HandlerContext private constructor(
        private val handler: Handler,
        private val invokeImmediately: Boolean
) : MainDispatcher() {

    constructor(handler: Handler) : this(handler, false)

    /**
     * The immediate context's own immediate is itself, so the pair never nests further.
     */
    override val immediate: HandlerContext = if (invokeImmediately) this else HandlerContext(handler, true)

    /**
     * The plain context always posts. The immediate one posts only when called from a thread on
     * another looper or on a thread with no looper.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
            !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { continuation.resume(Unit) }
        handler.postDelayed(block, timeMillis)
        // Without this removal, a cancelled delay would still post its resume later.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }
}
