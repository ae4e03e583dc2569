/*
 * Keeps prebuilt web views, held weakly; a prefill builds one on the application context inside a
 * MutableContextWrapper.
 */
package app.jsbridge2

import android.content.Context
import android.content.MutableContextWrapper
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.view.JSWebView
import java.lang.ref.WeakReference
import java.util.Stack

object WebViewPool {
    val webViewStack = Stack<WeakReference<JSWebView>>()

    /**
     * Makes one web view on the application when the main thread is idle; the user rebases it.
     */
    fun schedulePrefill() {
        MainThread.postIdleHandler {
            JsKit.bridgeConfig?.application?.let {
                webViewStack.push(WeakReference(createWebView(MutableContextWrapper(it))))
            }
            // Returning false removes the idle handler, so each schedulePrefill builds at most one
            // view.
            return@postIdleHandler false
        }
    }

    fun createWebView(context: Context) = JSWebView(context)
}
