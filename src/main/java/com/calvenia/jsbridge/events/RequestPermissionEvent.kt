/*
 * Lets the page ask for Android runtime permissions and get back 0 when all are held, else -1.
 * dispatchCallback answers at once when every permission is already granted. Otherwise it opens
 * the system dialog with request code 1002. The host activity must forward the dialog's grant
 * results to onRequestPermissionsResult, which finds this handler under requestPermission in the
 * bridge's event map and answers the stored call id.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log

import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.jsbridge2.GsonHelper
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.JsCallbackHandler
import app.jsbridge2.JsLogger

class RequestPermissionEvent(jsContext: JsBridgeSession) :
        JsCallbackHandler<RequestPermissionEvent.CallbackData>(jsContext) {

    companion object {
        @JvmField
        var eventId = -1

        /**
         * The permission dialog's result (request 1002) goes to the page: 0 when all are granted, else -1.
         */
        @JvmStatic
        fun onRequestPermissionsResult(jsContext: JsBridgeSession, grantResults: IntArray) {
            // An empty array counts as denied, so -1 is sent.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            (jsContext.bridge?.eventMap?.get("requestPermission") as? RequestPermissionEvent)
                ?.sendResponse("requestPermissionResponse", CallbackData(if (granted) 0 else -1), eventId)
        }
    }

    override fun dispatchCallback(name: String, data: String, callId: Int) {
        // Set before parsing, so even a payload that fails to parse replaces the stored id.
        eventId = callId
        val permissionData = GsonHelper.fromJson(data, Data::class.java)
        permissionData?.let {
            JsLogger.info("JsBridge", "requestPermission execute")
            val activity = jsContext.activityRef?.get() ?: return
            if (activity.isFinishing) {
                JsLogger.warn("JsBridge", "activity finishing")
                return
            }

            val permissions = permissionData.permissionName

            jsContext.activityRef?.get()?.let { currentActivity ->
                if (!hasAllPermissions(permissions)) {
                    ActivityCompat.requestPermissions(currentActivity, permissions.toTypedArray(), 1002)
                } else {
                    val response = CallbackData(0)
                    sendResponse("requestPermissionResponse", response, eventId)
                }
            }
        } ?: run {
            Log.e("JsBridge", "permissionName json to bean parse error", null)
        }
    }

    /**
     * Returns false when the activity is gone and true for an empty list; a single denied
     * permission makes the result false.
     */
    fun hasAllPermissions(permissions: List<String>): Boolean {
        jsContext.activityRef?.get() ?: return false
        var isGranted = true
        for (permission in permissions) {
            Log.e("JsBridge", permission + ContextCompat.checkSelfPermission(jsContext.activityRef!!.get()!!, permission), null)
            if (isGranted && ContextCompat.checkSelfPermission(jsContext.activityRef!!.get()!!, permission) == PackageManager.PERMISSION_GRANTED) {
                continue
            } else {
                isGranted = false
            }
        }
        return isGranted
    }

    @Keep
    data class Data(val permissionName: List<String>)

    @Keep
    data class CallbackData(val result: Int)
}
