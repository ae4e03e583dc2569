/*
 * Connects a WebView's JavaScript to native handlers. JavaScript calls callAppFunc, which
 * dispatches on the main thread to the JsCallback registered under that name, and callJs runs
 * script inside the WebView. The WebView is held weakly, so once it has been collected callJs does
 * nothing.
 */
package app.jsbridge2

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.lang.ref.WeakReference

class JsBridge(webView: WebView) {

    private val webViewRef: WeakReference<WebView> = WeakReference(webView)
    private val handler = Handler(Looper.getMainLooper())

    /* 事件集合 */
    val eventMap: HashMap<String, JsCallback> = hashMapOf()

    fun registerEvent(eventName: String, event: JsCallback) {
        eventMap[eventName] = event
    }

    @JavascriptInterface
    fun callAppFunc(optName: String, data: String, eventId: Int) {
        JsLogger.info("JsBridge", "callAppFunc name:$optName---data=$data---eventId:$eventId")
        handler.post {
            // An unknown name is only logged, and JavaScript receives no reply.
            if (!eventMap.containsKey(optName)) {
                Log.w("JsBridge", "NoEvent execute , name = $optName , data = $data , eventId = $eventId")
                return@post
            }
            eventMap[optName]?.onCall(optName, data, eventId)
        }
    }

    fun callJs(jsStr: String) {
        val webView = webViewRef.get() ?: return
        JsLogger.info("JsBridge", "call js=$jsStr")
        handler.post {
            webView.evaluateJavascript(jsStr, ::logCallback)
        }
    }

    private fun logCallback(data: String?) {
        JsLogger.debug("JsBridge", "onAppFuncCallback js callback $data")
    }

    @JavascriptInterface
    fun onCallBackToWeb(message: String) {
        JsLogger.info("JsBridge", "onCallBackToWeb: $message")
    }
}
