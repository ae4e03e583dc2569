/*
 * Handles a JS bridge call that sends a URL through the system ACTION_SEND text share, optionally
 * limited to one installed app chosen by a package-name fragment. The JSON is parsed into Data,
 * installed send targets are searched for that fragment, and the intent is pinned to the first
 * match. When a target is available, the session callback gets code 1005 with a short app id and
 * the share activity starts. When no target matches, an "is not installed" toast is shown, and
 * ShareToastListener cancels it once the WebView leaves its window.
 */
package com.calvenia.jsbridge.events

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import app.jsbridge2.BaseJsHandler
import app.jsbridge2.GsonHelper
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.JsLogger
import app.jsbridge2.ToastHelper
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * 调起系统分享发送链接，可通过包名指定目标 App
 */
class ShareAppEvent(jsContext: JsBridgeSession) : BaseJsHandler(jsContext) {
    override fun onCall(name: String, data: String, callBackId: Int) {
        // A parse failure is only logged; the call returns without calling back to JS.
        val params = GsonHelper.fromJson(data, Data::class.java) ?: run {
            Log.e("JsBridge", "share json to bean parse error", null)
            return
        }
        val shareUrl = params.shareUrl
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        var isInstalled = true
        // An empty fragment skips the lookup, so the system resolves the send intent without a
        // package restriction.
        if (params.packageName.isNotEmpty()) {
            // If the activity is gone, the whole call ends here with no share and no toast.
            val packageManager = jsContext.activityRef?.get()?.packageManager ?: return
            val activities = packageManager.queryIntentActivities(sendIntent, 0)

            // This is a substring test against the lowercased package name, so the fragment must
            // already be lowercase: "whatsapp" matches "com.whatsapp", but "WhatsApp" matches
            // nothing. Among several matches, the first in query order wins.
            val matchingInfo = activities.firstOrNull { resolveInfo ->
                val activityPackageName = resolveInfo.activityInfo.packageName.lowercase(Locale.US)
                activityPackageName.contains(params.packageName)
            }
            if (matchingInfo != null) {
                // The target's own package name is used here, not the fragment.
                sendIntent.setPackage(matchingInfo.activityInfo.packageName)
            } else {
                isInstalled = false
            }
        }
        JsLogger.info("JsBridge", "shareUrl = $shareUrl")
        if (isInstalled) {
            val activity = jsContext.activityRef?.get()
            // The callback fires only while the activity is alive and not finishing. startActivity
            // below still runs for any non-null activity.
            if (activity?.isFinishing == false) {
                jsContext.callback?.let { callback ->
                    // 回调中使用的应用简称
                    val pkgId = if (params.packageName.startsWith("facebook")) "fb" else if (params.packageName.startsWith("whatsapp")) "wa" else params.packageName
                    callback.invoke(1005, pkgId)
                }
            }
            activity?.startActivity(sendIntent)
        } else {
            val activity = jsContext.activityRef?.get()
            if (activity != null) {
                // Only the prefixes facebook, whatsapp and telegram get display names; other
                // fragments are shown raw.
                val appName = if (params.packageName.startsWith("facebook")) "Facebook" else if (params.packageName.startsWith("whatsapp")) "WhatsApp" else if (params.packageName.startsWith("telegram")) "Telegram" else params.packageName
                val toast = ToastHelper.showToast(
                    this,
                    activity,
                    "$appName is not installed.",
                    Toast.LENGTH_SHORT
                )
                // A null toast from ToastHelper means nothing is left to manage.
                if (toast != null) {
                    val view = jsContext.webViewRef?.get()
                    if (view != null) {
                        // WebView 已离开窗口时立即取消 Toast，否则在离开窗口时取消
                        if (!ViewCompat.isAttachedToWindow(view)) {
                            toast.cancel()
                        } else {
                            view.addOnAttachStateChangeListener(ShareToastListener(view, toast))
                        }
                    }
                }
            }
        }
    }

    /**
     * Keep stops shrinking from renaming the fields that Gson fills by reflection from
     * package_name and share_url.
     */
    @Keep
    data class Data(
        @SerializedName("package_name")
        val packageName: String,
        @SerializedName("share_url")
        val shareUrl: String
    )
}
