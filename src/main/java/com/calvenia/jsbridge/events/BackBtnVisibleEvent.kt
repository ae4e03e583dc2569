/*
 * Handles the page's request to show or hide the activity's back button and to place it at the
 * start or end of its RelativeLayout parent. The JSON payload is parsed into Data. A parse
 * failure, a missing activity or a finishing one leaves the view untouched, and no response is
 * sent in any case.
 */
package com.calvenia.jsbridge.events

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.Keep

import app.jsbridge2.BaseJsHandler
import app.jsbridge2.GsonHelper
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.JsLogger

import ui.ViewIds

class BackBtnVisibleEvent(jsContext: JsBridgeSession) : BaseJsHandler(jsContext) {
    override fun onCall(name: String, data: String, callId: Int) {
        val visibleData = GsonHelper.fromJson(data, Data::class.java)
        visibleData?.let {
            JsLogger.info("JsBridge", "setBackBtnVisible execute")
            val activity = jsContext.activityRef?.get() ?: return
            if (activity.isFinishing) {
                JsLogger.warn("JsBridge", "activity finishing")
                return
            }

            // GONE rather than INVISIBLE, so a hidden button also gives up its space in the
            // layout.
            if (it.visible) {
                activity.findViewById<ImageView>(ViewIds.backBtn)?.visibility = View.VISIBLE
            } else {
                activity.findViewById<ImageView>(ViewIds.backBtn)?.visibility = View.GONE
            }

            // gravity 1: aligned to the parent's end and mirrored
            if (it.gravity == 1) {
                // A new LayoutParams replaces the old one whole, so rules set elsewhere on the
                // button are dropped; margins here are in raw pixels.
                val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END)
                activity.findViewById<ImageView>(ViewIds.backBtn)?.scaleX = -1f
                rlp.topMargin = 16
                rlp.marginEnd = 32
                activity.findViewById<ImageView>(ViewIds.backBtn)?.layoutParams = rlp
            } else {
                val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                rlp.addRule(RelativeLayout.ALIGN_PARENT_START)
                rlp.marginStart = 16
                rlp.topMargin = 16
                activity.findViewById<ImageView>(ViewIds.backBtn)?.scaleX = 1f
                activity.findViewById<ImageView>(ViewIds.backBtn)?.layoutParams = rlp
            }
        } ?: run {
            Log.e("JsBridge", "btn visible json to bean parse error", null)
        }
    }

    @Keep
    data class Data(val visible: Boolean, val gravity: Int)
}
