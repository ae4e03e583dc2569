/*
 * Answers whether an app with a given package name is installed; the raw data string is the
 * package name itself, not JSON. The result and that name go back as a queryAppInstallResponse,
 * with the name serialized under the key package_name.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import app.jsbridge2.JsBridgeSession
import app.jsbridge2.JsCallbackHandler
import app.jsbridge2.JsLogger

class QueryAppInstallEvent(jsContext: JsBridgeSession) : JsCallbackHandler<QueryAppInstallEvent.CallbackData>(jsContext) {
    override fun dispatchCallback(name: String, data: String, callId: Int) {
        JsLogger.info("JsBridge", "QueryAppInstallEvent execute")
        // No response is sent when the activity is gone or finishing.
        val activity = jsContext.activityRef?.get() ?: return
        if (activity.isFinishing) {
            return
        }
        val packageManager = activity.packageManager
        val isInstalled = try {
            // Throws NameNotFoundException when no such package is found, which maps to false.
            packageManager.getApplicationInfo(data, 0)
            JsLogger.info("JsBridge", "the queried $data app installed")
            true
        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            Log.w("JsBridge", "the queried $data app not installed ")
            false
        }
        sendResponse("queryAppInstallResponse", CallbackData(data, isInstalled), callId)
    }

    @Keep
    data class CallbackData(@SerializedName("package_name") val packageName: String, val installed: Boolean)


}
