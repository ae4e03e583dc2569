/*
 * Builds a main-thread dispatcher once, when the object is first initialized, from a Handler on
 * the main Looper, and exposes the Handler factory it uses. createHandler chooses how to get an
 * asynchronous Handler. From API 28 it uses a static factory. Before that it uses a non-public
 * three-argument constructor. It falls back to a plain Handler when that constructor is missing or
 * when async is false. If building the main dispatcher fails, mainDispatcher is null and
 * initialization still succeeds.
 */
package app.coroutines

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.P
import android.os.Handler
import android.os.Handler.Callback
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

object MainHandlers {

    @Volatile
    private var choreographer: Choreographer? = null

    /** Dispatcher for the main Looper, null if its handler could not be created. */
    @JvmField
    val mainDispatcher: MainDispatcher?

    init {
        // Any Throwable is caught, including a reflective failure inside createHandler, so callers
        // must handle a null dispatcher.
        mainDispatcher = try {
            HandlerContext(createHandler(Looper.getMainLooper(), true))
        } catch (e: Throwable) {
            null
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler = if (async) {
        // The factory is static, so it is invoked with a null receiver. Unlike the older branch, a
        // missing method here is not caught and throws to the caller.
        if (SDK_INT >= P) {
            val method = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
            )
            method.invoke(null, looper) as Handler
        } else {
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Callback::class.java,
                        Boolean::class.javaPrimitiveType!!
                )
                // Passes no callback, and true requests asynchronous message delivery.
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                Handler(looper)
            }
        }
    } else {
        Handler(looper)
    }

}
