/*
 * Shows a JS bridge session's web page in its own screen. onCreate finds the session in
 * SessionRegistry, gives it a weak reference to this Activity and applies the session's
 * orientation and full-screen config. It then adds a pooled WebView and binds the session to it.
 * The back button closes through ClosePageHandler, permission results go back to the session, and
 * onDestroy unregisters the session and destroys its WebView.
 */
package com.calvenia.jsbridge.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import app.jsbridge2.ClosePageHandler
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.SessionRegistry
import app.jsbridge2.WebViewPool
import com.calvenia.jsbridge.events.RequestPermissionEvent
import com.deluxe.offshare.R
import java.lang.ref.WeakReference
import ui.ViewIds

/**
 * The full-screen page of the session named by the extra "intent_context_key".
 */
class JSWebViewActivity : Activity() {
    private var session: JsBridgeSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no session is registered under that key, the screen finishes before any layout or
        // WebView exists, and session stays null so the later callbacks do nothing.
        val session = SessionRegistry.getSessions()[intent.getStringExtra("intent_context_key")]
        if (session == null) {
            finish()
            return
        }
        this.session = session
        // The weak reference lets the session reach this screen without keeping it alive after it
        // is destroyed.
        session.activityRef = WeakReference(this)
        requestedOrientation = session.config.requestedOrientation
        if (session.config.isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setContentView(R.layout.js_web_view_activity)
        val webView = WebViewPool.createWebView(this)
        findViewById<FrameLayout>(R.id.js_web_container)!!.addView(webView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        findViewById<View>(ViewIds.backBtn)!!.setOnClickListener {
            ClosePageHandler(session).onCall("closePage", "", 1001)
        }
        webView.bindJsContext(session)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val session = session ?: return
        // Only results for request code 1002 are passed on; any other request code is ignored.
        if (requestCode == 1002) RequestPermissionEvent.onRequestPermissionsResult(session, grantResults)
    }

    override fun onDestroy() {
        session?.let {
            // The session leaves the registry first. Then the WebView it refers to is destroyed,
            // if the reference still holds one.
            SessionRegistry.getSessions().remove(it.sessionId)
            it.webViewRef?.get()?.destroy()
        }
        super.onDestroy()
    }
}
