/*
 * Copies text sent by the page to the system clipboard and reports back whether the copy happened.
 * The JSON payload is parsed into Data and the clip is set through the activity's
 * ClipboardManager. A copyClipboardResponse then carries the result to callId, and after that the
 * session callback is told of the copied text.
 */
package com.calvenia.jsbridge.events

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import app.jsbridge2.GsonHelper
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.JsCallbackHandler
import app.jsbridge2.JsLogger

class CopyClipboardEvent(jsContext: JsBridgeSession) : JsCallbackHandler<CopyClipboardEvent.CallbackData>(jsContext) {
    override fun dispatchCallback(name: String, data: String, callId: Int) {
        val copyData = GsonHelper.fromJson(data, Data::class.java)
        copyData?.let {
            JsLogger.info("JsBridge", "CopyClipboard execute")
            val activity = jsContext.activityRef?.get()
            // Stays false when the activity is gone or the clipboard service is missing, and the
            // response is still sent in those cases.
            var result = false
            activity?.let { activity ->
                if (activity.isFinishing) {
                    JsLogger.warn("JsBridge", "activity finishing")
                    // This returns from dispatchCallback itself, so a finishing activity gets no
                    // response at all.
                    return
                }
                val cm = ContextCompat.getSystemService(activity, ClipboardManager::class.java)
                val clipData = ClipData.newPlainText("label", copyData.copyStr)
                if (cm != null) {
                    cm.setPrimaryClip(clipData)
                    result = true
                }
            }
            sendResponse("copyClipboardResponse", CallbackData(result), callId)
            val currentActivity = jsContext.activityRef?.get()
            if (currentActivity != null && !currentActivity.isFinishing) {
                jsContext.callback?.invoke(1006, copyData.copyStr)
            }
        } ?: run {
            Log.e("JsBridge", "copy json to bean parse error", null)
        }
    }

    @Keep
    data class Data(val copyStr: String)

    @Keep
    data class CallbackData(val result: Boolean)
}
