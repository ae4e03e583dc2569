/*
 * Hosts one bridge session's web view as a popup, added either to a window or to a parent view.
 * close removes it the same way it was added, unregisters its permission listener and destroys the
 * web view. Permission results reach the session only while the popup is open.
 */
package app.jsbridge2

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.events.RequestPermissionEvent
import java.lang.ref.WeakReference

/**
 * The translucent popup over the host activity, holding one JSWebView.
 */
class WebContainerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), PageListener {
    var jsContext: JsBridgeSession? = null
    var listener: WeakReference<PageListener>? = null
    var useWindowManager = false

    /**
     * Takes the popup off the screen, frees its web view and lets the next popup show.
     */
    fun close() {
        if (useWindowManager) {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(this)
        } else {
            (parent as? ViewGroup)?.removeView(this)
        }
        listener?.let { PageListenerRegistry.listeners.remove(it) }
        jsContext?.webViewRef?.get()?.destroy()
        // With jsContext cleared, later permission results return at the session check.
        jsContext = null
        JsKit.closeFloatingWebView()
    }

    /** The popup also goes when its screen is destroyed; that too lets the next popup show. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        JsKit.closeFloatingWebView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val session = jsContext ?: return
        // Only request code 1002 is forwarded; other codes are ignored.
        if (requestCode == 1002) RequestPermissionEvent.onRequestPermissionsResult(session, grantResults)
    }
}
