/*
 * Holds the bridge's shared state and opens web pages, either as a full activity or as a
 * translucent overlay on the caller's activity. init stores the two configurations and opens
 * readyLock. The preload methods wait on that lock inside a coroutine and then post their work to
 * MainThread, so resource and share-page preloading starts only after init. Builder collects page
 * options into one JsConfig and a JsBridgeSession built from it. startWebView then either
 * registers the session and launches JSWebViewActivity, or places a pooled or new WebView inside a
 * WebContainerView. startShareView adds checks on scene configuration, cached share pages and the
 * popupShowing flag, which closeFloatingWebView clears.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.ConditionVariable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.accessibility.AccessibilityEventCompat
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.ClosePageHandler
import app.jsbridge2.JsLogger
import app.jsbridge2.MainThread
import app.jsbridge2.PageListenerRegistry
import app.jsbridge2.PublicEventHandler
import app.jsbridge2.SessionRegistry
import app.jsbridge2.ShareConfigFetcher
import app.jsbridge2.ShareIndexDownloader
import app.jsbridge2.ShareSceneUrls
import app.jsbridge2.WebContainerView
import app.jsbridge2.WebResourcesLoader
import app.jsbridge2.WebViewPool
import com.calvenia.jsbridge.config.JsBridgeConfig
import com.calvenia.jsbridge.config.JsRemoteConfig
import com.calvenia.jsbridge.model.JsConfig
import com.calvenia.jsbridge.model.ResInfo
import com.calvenia.jsbridge.sharepopup.ShareScene
import com.calvenia.jsbridge.view.JSWebViewActivity
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Entry point of the JsBridge: holds the global configuration, preloads web resources
 * and share pages, and opens pages through [Builder].
 */
object JsKit {

    /**
     * Held weakly so the kit does not keep a Context alive; startPreLoad is the only place in this
     * code that sets it.
     */
    var contextRef: WeakReference<Context>? = null
    /**
     * Both configs stay null until init; the preload methods read them only after readyLock opens,
     * and null-safe calls skip the work when they are absent.
     */
    var remoteConfig: JsRemoteConfig? = null
    var bridgeConfig: JsBridgeConfig? = null
    /**
     * Drives canUseCache; while it is null no cached share page counts as usable, so
     * startShareView keeps returning 1.
     */
    var resInfo: ResInfo? = null
    /**
     * Points at the JsConfig of the most recent startWebView call, held weakly so a finished
     * page's config can be collected.
     */
    var jsConfigRef: WeakReference<JsConfig>? = null
    /**
     * Starts closed. ConditionVariable.block waits until init opens it, and it stays open
     * afterwards, so later preload calls pass straight through.
     */
    private val readyLock = ConditionVariable()

    /**
     * Set while a translucent share popup is showing, so that only one popup is shown
     * at a time.
     */
    private var popupShowing = AtomicBoolean(false)

    /**
     * Called once by the kit's caller: the app and the remote hosts. Opens [readyLock].
     */
    @JvmStatic
    fun init(bridge: JsBridgeConfig, remote: JsRemoteConfig) {
        // The configs are assigned before open(), so waiters released by it see them set.
        bridgeConfig = bridge
        remoteConfig = remote
        readyLock.open()
    }

    /**
     * Resets the popup flag once the floating web view has closed, so a later
     * [Builder.startShareView] call may proceed.
     */
    fun closeFloatingWebView() {
        JsLogger.log("JsBridge", "onFloatingWebViewClose")
        // Clearing the flag lets compareAndSet in startShareView succeed again; until this runs,
        // every later popup request returns 2.
        popupShowing.set(false)
    }

    @JvmStatic
    fun startPreLoad(context: Context, resFetchUrl: String, forceRefresh: Boolean) {
        contextRef = WeakReference(context)
        MainThread.postIdleHandler {
            val preLoader = WebResourcesLoader()
            preLoader.checkResources(resFetchUrl)
            return@postIdleHandler false
        }
    }

    @JvmStatic
    fun startPreLoadRes() {
        GlobalScope.launch {
            // block() would stall the calling thread until init, so it runs inside a GlobalScope
            // coroutine; with no dispatcher given this uses Dispatchers.Default and parks that
            // worker until readyLock opens.
            readyLock.block()
            MainThread.postIdleHandler {
                // Uses the remote resFetchUrl rather than an argument; when remoteConfig or its
                // URL is null, nothing is checked.
                remoteConfig?.resFetchUrl?.let {
                    WebResourcesLoader().checkResources(it)
                }
                return@postIdleHandler false
            }
        }
    }

    /**
     * Fetches the share scene configuration and then preloads the share page of every
     * scene that has popups.
     */
    @JvmStatic
    fun startPreLoadShareIndex(headerParamMap: Map<String, String>?) {
        GlobalScope.launch {
            readyLock.block()
            MainThread.postIdleHandler {
                ShareConfigFetcher.fetchSceneConfig(headerParamMap) {
                    // Runs in the fetch callback and reads the freshly stored sceneConfig; scenes
                    // with an empty popupIds list are skipped, matching startShareView, which
                    // treats them as closed.
                    ShareConfigFetcher.sceneConfig?.data?.forEach { scene ->
                        if (scene.popupIds.isNotEmpty()) {
                            val sceneId = scene.sceneId
                            // URL example: shareHost "h", sharePath "s", sceneId 7 gives "h/s/7";
                            // a null or empty sharePath gives "h/7"; a null shareHost gives null,
                            // so nothing is downloaded.
                            val viewUrl = remoteConfig?.shareHost?.let { host ->
                                val sharePath = remoteConfig?.sharePath
                                if (TextUtils.isEmpty(sharePath)) {
                                    "$host/$sceneId"
                                } else {
                                    "$host/$sharePath/$sceneId"
                                }
                            }
                            viewUrl?.let {
                                // Headers are rebuilt for each scene from the same map plus the
                                // application taken from bridgeConfig.
                                val headerProtocol = JsConfig.buildHeaders(
                                    headerParamMap,
                                    bridgeConfig?.application)
                                if (!TextUtils.isEmpty(it)) {
                                    // Each scene downloads in its own Dispatchers.IO coroutine,
                                    // keeping file and network work off the main thread.
                                    GlobalScope.launch(Dispatchers.IO) {
                                        ShareIndexDownloader(it, headerProtocol).download()
                                    }
                                }
                            }
                        }
                    }
                }
                return@postIdleHandler false
            }
        }
    }

    fun canUseCache(): Boolean {
        // False when resInfo has not been set yet.
        return resInfo?.useCache() ?: false
    }

    /**
     * Keep stops code shrinkers from removing or renaming Builder. Each Builder owns one JsConfig
     * and one session, so every page started from the same Builder shares that session.
     */
    @Keep
    open class Builder(private val activity: Activity, url: String) {

        /**
         * The init block touches jsConfig, so it is created with the Builder; jsContext is created
         * on first use and given this same JsConfig instance.
         */
        private val jsConfig: JsConfig by lazy { JsConfig() }
        private val jsContext: JsBridgeSession by lazy { JsBridgeSession(jsConfig) }

        init {
            // startShareView or debugShareView can later replace this URL.
            jsConfig.url = url
        }

        fun setJsBridgeName(jsBridgeName: String): Builder {
            jsConfig.bridgeName = jsBridgeName
            return this
        }

        fun setJsDebug(jsDebug: Boolean): Builder {
            jsConfig.isDebug = jsDebug
            return this
        }

        fun setIsFullScreen(isFull: Boolean): Builder {
            jsConfig.isFullScreen = isFull
            return this
        }

        fun setIsTranslucent(isTranslucent: Boolean): Builder {
            jsConfig.isTranslucent = isTranslucent
            return this
        }

        /**
         * 请求参数
         */
        fun setHeaderParamMap(headerParamMap: Map<String, String>): Builder {
            // The same map is also passed to share config fetches and share page preloads started
            // from startShareView.
            jsConfig.headerParamMap = headerParamMap
            return this
        }

        /**
         * 设置callBack回调"callBackListener"名称
         * 获取"callback" 类型事件返回值得监听
         */
        fun setCallBackListener(callback: (Int, String) -> Unit): Builder {
            // Stored on the session, which is created here if no earlier call has done so.
            jsContext.callback = callback
            return this
        }

        fun finishWebView() {
            // calling the close function
            ClosePageHandler(jsContext).onCall("closePage", "", 1001)
        }

        fun debugShareView(url: String): Int {
            // Skips every readiness check and the single-popup flag of startShareView and always
            // returns 0; popupShowing is left unchanged.
            jsConfig.url = url
            setIsTranslucent(true)
            startWebView()
            return 0
        }

        /**
         * Shows the share popup of [shareScene] when its configuration and cached resources
         * are ready. Returns 0 when shown, 1 when not ready yet, 2 when the scene is closed
         * or another popup is already showing.
         */
        fun startShareView(shareScene: ShareScene): Int {
            JsLogger.log("JsBridge", "startShareView: invoke")
            val shareConfig = ShareConfigFetcher.sceneConfig
            // The let block produces the status code; when sceneConfig has not been fetched yet,
            // the run branch logs, starts a fetch and returns 1 so the caller can retry later.
            val startShareCode = shareConfig?.let {
                // A scene counts as open only when its id matches and it lists at least one popup.
                val activeScene = it.data?.firstOrNull { s -> s.sceneId == shareScene.id && s.popupIds.isNotEmpty() }
                if (activeScene == null) {
                    JsLogger.log("JsBridge", "startShareView: ${shareScene.id} is close")
                    // Refetches so that a scene reopened remotely can be shown on a later call.
                    ShareConfigFetcher.fetchSceneConfig(jsConfig.headerParamMap)
                    return@let 2
                }
                val viewUrl = ShareSceneUrls.buildSceneUrl(shareScene, null, null, 0)
                // A null URL leaves resources not ready and skips the preloads below, so the call
                // returns 1.
                var shareResourceReady = viewUrl != null
                if (shareResourceReady) {
                    val indexPath = ShareSceneUrls.getCachedIndexPath(viewUrl!!)
                    // Ready needs both a cached index file on disk and canUseCache. For example,
                    // if the file is present but resInfo is null, the flag becomes false and the
                    // call returns 1.
                    if (indexPath?.let { File(it).exists() } != true) {
                        shareResourceReady = false
                    } else if (!canUseCache()) {
                        shareResourceReady = false
                    }
                    // These preloads run whether or not the cache was ready; both return at once
                    // and do their work in background coroutines.
                    startPreLoadShareIndex(jsConfig.headerParamMap)
                    startPreLoadRes()
                }
                if (shareResourceReady) {
                    // only one popup may be shown at a time
                    if (popupShowing.compareAndSet(false, true)) {
                        JsLogger.log("JsBridge", "startShareView: success")
                        // viewUrl is non-null here because shareResourceReady can only be true
                        // when a URL was built.
                        jsConfig.url = viewUrl!!
                        setIsTranslucent(true)
                        startWebView()
                        return@let 0
                    } else {
                        JsLogger.log("JsBridge", "startShareView: only one popup permitted")
                        return@let 2
                    }
                } else {
                    JsLogger.log("JsBridge", "startShareView: resources is not ready")
                }
                // Reached only when resources are not ready.
                1
            } ?: run {
                JsLogger.log("JsBridge", "startShareView: shareConfig is not ready")
                ShareConfigFetcher.fetchSceneConfig(jsConfig.headerParamMap)
                1
            }
            return startShareCode
        }

        /**
         * starts the web view activity or translucent popup view
         */
        fun startWebView() {
            // Recorded before either branch, so it covers both activity pages and overlays.
            jsConfigRef = WeakReference(jsConfig)
            if (jsConfig.isTranslucent) {
                // View work has to happen on the main thread, so the whole overlay setup is handed
                // to MainThread.runOnMain; startWebView may return before the popup is attached.
                MainThread.runOnMain {
                    val container = WebContainerView(activity, null)
                    container.jsContext = jsContext
                     jsContext.containerRef = WeakReference(container)
                     jsContext.activityRef = WeakReference(activity)
                     // Register the container as a page listener
                     container.listener = WeakReference(container)
                     // The registry receives the same weak reference, so it does not keep the
                     // container alive.
                     PageListenerRegistry.listeners.add(container.listener!!)
                    // Obtain a suitable parent container for the container. Prefer
                    // the activity's content view; fall back to its window's
                    // decor view when that isn't a ViewGroup.
                    var layout = activity.findViewById<View>(android.R.id.content) as? ViewGroup
                    if (layout == null) {
                        layout = activity.window.decorView as? ViewGroup
                    }
                    // Set the background color of the container to transparent.
                    container.setBackgroundColor(Color.TRANSPARENT)
                    // Zero alpha on the background together with the transparent colour lets the
                    // activity show through wherever the page is transparent.
                    container.background.alpha = 0
                    // Take a pooled WebView if one is still alive, otherwise
                    // create a new one.
                    val webView = if (WebViewPool.webViewStack.isNotEmpty()) {
                        // Pool entries are weak references; one that has been cleared falls
                        // through to createWebView.
                        val pooled = WebViewPool.webViewStack.pop()
                        val view = pooled.get()
                        if (view != null) {
                            // Refill the pool.
                            WebViewPool.schedulePrefill()
                            (view.context as? MutableContextWrapper)?.let {
                                // When the WebView was created with a MutableContextWrapper, its
                                // base is switched to this activity so the view works against the
                                // current activity.
                                it.baseContext = activity
                            }
                            view
                        }else{
                            WebViewPool.createWebView(activity)
                        }
                    }else{
                        WebViewPool.createWebView(activity)
                    }
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    // The WebView is also made transparent, so the overlay only covers what the
                    // page itself draws.
                    webView.setBackgroundColor(Color.TRANSPARENT)
                    webView.background?.alpha = 0
                    webView.overScrollMode = View.OVER_SCROLL_NEVER
                    // Add the WebView to the container with layout parameters
                    // that make it match the parent.
                    container.addView(
                        webView,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    // Bind the session to the WebView
                    webView.bindJsContext(jsContext)
                    // Attach the container to the activity.
                    val containerLayoutParams: ViewGroup.LayoutParams = if (layout == null) {
                        // no layout
                        WindowManager.LayoutParams().apply {
                            // Used only when no parent ViewGroup was found; a sub-panel window
                            // with translucent format sits over the activity's window and lets it
                            // show through.
                            width = WindowManager.LayoutParams.MATCH_PARENT
                            height = WindowManager.LayoutParams.MATCH_PARENT
                            format = PixelFormat.TRANSLUCENT
                            gravity = Gravity.CENTER
                            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
                        }
                    } else if (layout is FrameLayout) {
                        // The params class matches the parent's type, so the parent receives its
                        // own layout params; any other ViewGroup gets plain ViewGroup params.
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    } else if (layout is RelativeLayout) {
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                    } else if (layout is LinearLayout) {
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                    } else {
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }

                    var isAttach = false
                    // Attach to the parent layout if it exists.
                    if (layout != null) {
                        // Ensure no previous parent relationship remains.
                        // Ensure container's elevation is above sibling views so it
                        // renders on top of other views inside the same parent.
                        layout.removeView(container)
                        // Elevation example: siblings at 0, 4 and 8 raise the container to 8. With
                        // equal Z, the child added later draws on top, and the container is added
                        // last.
                        var maxElevation = 0f
                        for (index in 0 until layout.childCount) {
                            val child = layout.getChildAt(index)
                            if (child.elevation > maxElevation) {
                                maxElevation = child.elevation
                            }
                        }
                        if (container.elevation <= maxElevation) {
                            container.elevation = maxElevation
                        }
                        layout.addView(container, containerLayoutParams)
                        isAttach = true
                    }

                    // Without a parent layout, add the container as a window-level
                    // overlay through the WindowManager.
                    if (!isAttach) {
                        // Marks the container as attached through the WindowManager rather than
                        // through a parent view.
                        container.useWindowManager = true
                        val wm = activity
                            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        try {
                            // Removing first avoids a double add; the exception thrown for a view
                            // not yet added is ignored.
                            wm.removeView(container)
                        } catch (ignore: Throwable) {
                        }
                        wm.addView(container, containerLayoutParams)
                        // Bars are hidden only in the window path, where the overlay is its own
                        // window; the controller may be null, and then nothing is hidden.
                        val windowInsetsController = ViewCompat.getWindowInsetsController(container)
                        windowInsetsController?.let { wic ->
                            // Hide system bars including status bar and navigation bar
                            wic.hide(WindowInsetsCompat.Type.systemBars())
                            // Allow transient swipe gestures to reveal system bars briefly
                            wic.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            wic.hide(WindowInsetsCompat.Type.navigationBars())
                            wic.hide(WindowInsetsCompat.Type.statusBars())
                        }
                    }
                    // Moves the container to the front of its parent's children so it draws and
                    // takes touches above its siblings.
                    container.bringToFront()
                    // A TYPE_VIEW_FOCUSED event with the container as source tells accessibility
                    // services that the overlay now has focus; an IllegalStateException from
                    // sending it is caught and ignored.
                    val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    val record = AccessibilityEventCompat.asRecord(event)
                    record.setSource(container)
                    try{
                        container.sendAccessibilityEventUnchecked(event)
                    }catch (ignore: IllegalStateException){
                    }
                    // Ensure the container is focused so it can receive input events.
                    container.requestFocus()
                }
            } else {
                // Non-translucent pages open in their own activity instead of an overlay.
                startWebViewActivity()
            }
        }

        fun setRequestedOrientation(requestedOrientation: Int): Builder {
            // Only stored in jsConfig; nothing in this file reads it.
            jsConfig.requestedOrientation = requestedOrientation
            return this
        }

        fun sendDataToWeb(data: String, code: Int = -1) {
            // A missing bridge name throws. A session without a bridge yet drops the data with an
            // error log and does not queue it. Otherwise the publicEvent handler replies under
            // publicResponseEvent, with code defaulting to -1.
            if (jsConfig.bridgeName == null) {
                throw RuntimeException("bridgeName not be null !")
            }
            val bridge = jsContext.bridge
            if (bridge == null) {
                Log.e("JsBridge", "jsbridge has not init, please wait some time to invoke!")
            }else{
                // The cast is to a nullable type, so a missing publicEvent entry quietly sends
                // nothing.
                val cb = bridge.eventMap["publicEvent"] as PublicEventHandler?
                cb?.sendResponse("publicResponseEvent", data, code)
            }
        }

        private fun startWebViewActivity() {
            jsContext.sessionId.let {
                // Only the session id travels in the Intent extra, so the session object is handed
                // over through SessionRegistry under that id, and it must be stored before the
                // activity starts.
                SessionRegistry.getSessions()[it] = jsContext
            }
            with(Intent()) {
                setClass(activity, JSWebViewActivity::class.java)
                putExtra("intent_context_key", jsContext.sessionId)
                // Launched from the Builder's activity with no extra intent flags.
                activity.startActivity(this)
            }
        }
    }
}
