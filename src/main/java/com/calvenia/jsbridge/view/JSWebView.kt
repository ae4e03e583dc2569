/*
 * WebView that hosts a bridge page for one JsBridgeSession. bindJsContext registers page event
 * handlers on a JsBridge, stores the bridge and a weak reference to this view in the session,
 * exposes the bridge to scripts, and loads the session's URL. Its CacheClient serves page requests
 * from the kit's local cache when JsKit allows it, and returns null otherwise so the network is
 * used.
 */
package com.calvenia.jsbridge.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.jsbridge2.ClosePageHandler
import app.jsbridge2.JsBridge
import app.jsbridge2.JsBridgeSession
import app.jsbridge2.PublicEventHandler
import app.jsbridge2.ShareSceneUrls
import app.jsbridge2.WebResourcesLoader
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.events.BackBtnVisibleEvent
import com.calvenia.jsbridge.events.CopyClipboardEvent
import com.calvenia.jsbridge.events.QueryAppInstallEvent
import com.calvenia.jsbridge.events.RequestPermissionEvent
import com.calvenia.jsbridge.events.ShareAppEvent
import com.calvenia.jsbridge.events.WakeAppEvent
import java.io.ByteArrayInputStream
import java.io.File
import java.lang.ref.WeakReference
import java.util.zip.ZipFile

class JSWebView(context: Context) : WebView(context) {

    /**
     * Binds the page to its session: the page events under the page's bridge name, then loads the
     * page with the kit's headers.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun bindJsContext(ctx: JsBridgeSession) {
        val config = ctx.config
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // The debug flag feeds a static call, so it applies to every WebView in the process.
        setWebContentsDebuggingEnabled(config.isDebug)
        val bridge = JsBridge(this)
        bridge.registerEvent("closePage", ClosePageHandler(ctx))
        bridge.registerEvent("setBackBtnVisible", BackBtnVisibleEvent(ctx))
        bridge.registerEvent("copyClipboard", CopyClipboardEvent(ctx))
        bridge.registerEvent("queryAppInstall", QueryAppInstallEvent(ctx))
        bridge.registerEvent("requestPermission", RequestPermissionEvent(ctx))
        bridge.registerEvent("shareApp", ShareAppEvent(ctx))
        bridge.registerEvent("wakeApp", WakeAppEvent(ctx))
        bridge.registerEvent("publicEvent", PublicEventHandler(ctx))
        ctx.bridge = bridge
        // The weak reference keeps the session from holding the view alive after the page is gone.
        ctx.webViewRef = WeakReference(this)
        // With no bridge name, scripts can't reach the bridge at all.
        config.bridgeName?.let { addJavascriptInterface(bridge, it) }
        // The cache client is set before loadUrl, so the very first load can already be served
        // from the cache.
        webViewClient = CacheClient()
        loadUrl(config.url, config.getJsHeaderMap(context))
    }

    /**
     * While the kit's cache may be used, a share page comes from its saved index file and any other
     * file from the resource zip, by the end of its path.
     */
    private class CacheClient : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            // Returning null lets the WebView fetch from the network.
            if (!JsKit.canUseCache()) return null
            val index = ShareSceneUrls.getCachedIndexPath(url)?.let { File(it) }
            if (index != null && index.exists()) {
                return WebResourceResponse("text/html", "UTF-8", index.inputStream())
            }
            val path = Uri.parse(url).path ?: return null
            // The shared lock is held for the whole open and read. finally releases it on every
            // return, including the early ones.
            WebResourcesLoader.lock.lock()
            try {
                // Example: the path /assets/js/app.js matches an entry named js/app.js or app.js.
                // The first matching file entry in zip order wins.
                ZipFile(File(WebResourcesLoader.cacheStore.getCacheDir(), "resfile.zip")).use { zip ->
                    val entry = zip.entries().asSequence()
                        .firstOrNull { !it.isDirectory && path.endsWith("/" + it.name) } ?: return null
                    // An unknown extension gives a null MIME type, which the response still
                    // carries.
                    val type = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(entry.name))
                    // The entry is read fully into memory before use closes the zip, because the
                    // entry's stream can't be read after that.
                    return WebResourceResponse(type, "UTF-8",
                        ByteArrayInputStream(zip.getInputStream(entry).use { it.readBytes() }))
                }
            } catch (e: Exception) {
                // A missing or unreadable zip, or any read error, falls back to the network.
                return null
            } finally {
                WebResourcesLoader.lock.unlock()
            }
        }
    }
}
