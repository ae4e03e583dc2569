/*
 * Sends web-view logs straight to android.util.Log at info, debug, warn and error levels. The warn
 * and error forms take an optional throwable, while the w and e forms never pass one.
 */
package app.jsbridge2

import android.util.Log

/**
 * Logger of the web-view side; the short and the long names are the same calls.
 */
object JsLogger {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun warn(tag: String, msg: String, tr: Throwable? = null) {
        Log.w(tag, msg, tr)
    }

    fun error(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }

    fun log(tag: String, msg: String) = i(tag, msg)

    fun info(tag: String, msg: String) = i(tag, msg)

    fun debug(tag: String, msg: String) = d(tag, msg)

    fun w(tag: String, msg: String) = warn(tag, msg)

    fun e(tag: String, msg: String) = error(tag, msg)
}
