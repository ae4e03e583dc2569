/*
 * Handles a JS call that launches an external app from an intent-scheme deeplink and always
 * answers with a Boolean "wakeAppResponse" once the JSON parses. The URI is turned into an Intent.
 * On both the intent and its selector, the explicit component and the URI-grant flags are removed
 * and BROWSABLE is required. The intent is then started. A failed launch shows a toast, which
 * WakeToastListener cancels when the WebView detaches.
 */
package com.calvenia.jsbridge.events

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import app.jsbridge2.GsonHelper
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.JsCallbackHandler
import app.jsbridge2.JsLogger
import app.jsbridge2.ToastHelper
import com.google.gson.annotations.SerializedName

/**
 * 通过 deeplink 唤起外部 App，并回传是否唤起成功
 */
class WakeAppEvent(jsContext: JsBridgeSession) :
    JsCallbackHandler<Boolean>(jsContext) {

    override fun dispatchCallback(name: String, data: String, callBackId: Int) {
        JsLogger.info("JsBridge", "WakeAppEvent execute, name: $name, data: $data, eventId: $callBackId")

        val params = GsonHelper.fromJson(data, Data::class.java)
        if (params == null) {
            JsLogger.error("JsBridge", "WakeAppEvent json to bean parse error", null)
            // Returning here sends no response, so JS gets no reply for malformed data.
            return
        }
        val deeplink = params.deeplink
        // A null activity skips the launch, and false is sent.
        val activity = jsContext.activityRef?.get()
        // 仅在 startActivity 成功时为 true
        var woken = false
        if (activity != null) {
            try {
                // A malformed URI throws here; the outer catch turns it into false with no toast.
                val intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    restrictToBrowsable(intent)
                    // The selector is restricted too, because when it is set the system resolves
                    // the launch through it.
                    intent.selector?.let { restrictToBrowsable(it) }
                    try {
                        // Throws, for example, when no browsable activity handles the intent. That
                        // path shows the failure toast.
                        activity.startActivity(intent)
                        woken = true
                    } catch (e: Exception) {
                        woken = false
                        showFailure(activity, params.failMsg)
                    }
                }
            } catch (e: Throwable) {
                woken = false
            }
        }
        sendResponse("wakeAppResponse", woken, callBackId)
    }

    private fun restrictToBrowsable(intent: Intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Clearing the component forces implicit resolution, so the category filter applies.
        intent.component = null
        // The inverted mask clears the four URI-grant flags and keeps every other flag.
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
    }

    private fun showFailure(activity: Activity, failMsg: String?) {
        val toast = ToastHelper.showToast(
            this,
            activity,
            failMsg.takeIf { !it.isNullOrEmpty() } ?: "Failed to pull up, please check if the app is installed",
            Toast.LENGTH_SHORT
        ) ?: return
        // Without a WebView, the toast simply runs out its own duration.
        val view = jsContext.webViewRef?.get() ?: return
        // WebView 已离开窗口时立即取消 Toast，否则在离开窗口时取消
        if (!ViewCompat.isAttachedToWindow(view)) {
            toast.cancel()
        } else {
            view.addOnAttachStateChangeListener(WakeToastListener(view, toast))
        }
    }

    /**
     * Keep preserves the fields that Gson fills; failMsg may be absent or null.
     */
    @Keep
    data class Data(
        @SerializedName("deeplink")
        val deeplink: String,
        @SerializedName("failMsg")
        val failMsg: String?,
    )
}
