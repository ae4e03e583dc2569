/*
 * Holds the state of one bridge session: its config, result callback and bridge, plus weak
 * references to the web view, activity and container, identified by a random UUID string.
 */
package app.jsbridge2

import android.app.Activity
import com.calvenia.jsbridge.model.JsConfig
import com.calvenia.jsbridge.view.JSWebView
import java.lang.ref.WeakReference
import java.util.UUID

class JsBridgeSession (jsConfig: JsConfig) {

    var config : JsConfig = jsConfig
    var callback:((code:Int, data:String)->Unit)? = null
    var webViewRef: WeakReference<JSWebView>? = null
    var activityRef: WeakReference<Activity>? = null
    var containerRef: WeakReference<WebContainerView>? = null
    var bridge:JsBridge? = null
    var sessionId : String = UUID.randomUUID().toString()

}
