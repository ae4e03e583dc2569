/*
 * Keeps the current SceneConfigInfo in sceneConfig. One IO coroutine loads it from a JSON cache
 * file. A second IO coroutine fetches it from the remote share config host. The cache load only
 * fills sceneConfig if it is still null when the read ends. A fetched config is written to the
 * cache first and published only if that write succeeds, and then the optional callback runs. Both
 * coroutines are launched together with no ordering between them. The cache directory is created
 * lazily under the application's filesDir on first use.
 */
package app.jsbridge2

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.model.SceneConfigInfo
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShareConfigFetcher {

    /**
     * Written from IO coroutines and read from any thread, so it is volatile for visibility.
     */
    @Volatile
    var sceneConfig: SceneConfigInfo? = null

    /**
     * mkdir makes only the last directory, so filesDir must already exist.
     */
    private val cacheDirLazy = lazy {
        val filesDir = JsKit.bridgeConfig?.application?.filesDir
        File(filesDir, "sh_config").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8, and '?' is always appended. For example, {pkg: "a
     * b"} gives "url?pkg=a+b". A null value adds an empty segment.
     */
    private fun buildUrlWithQuery(url: String, params: Map<String, String?>): String {
        val query = params.map { (key, value) ->
            if (value == null) {
                ""
            } else {
                "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
            }
        }.joinToString("&")
        return StringBuilder(url).append('?').append(query).toString()
    }

    /**
     * Returns false instead of throwing. The caller uses this result to decide whether to publish
     * the fetched config.
     */
    private fun writeCacheInfo(info: SceneConfigInfo): Boolean {
        JsLogger.info("JsBridge", "ShareConfigFetcher writeCacheInfo")
        try {
            File(cacheDir, "scene_config").writeText(GsonHelper.toJson(info))
            return true
        } catch (e: Exception) {
            Log.e("JsBridge", "write cache info error", e)
            return false
        }
    }

    val cacheDir: File by cacheDirLazy

    /**
     * The callback runs only after a fetched config is cached and published. It never runs for a
     * cache load or after a failure.
     */
    fun fetchSceneConfig(extraParams: Map<String, String>? = null, callback: (() -> Unit)? = null) {
        JsLogger.info("JsBridge", "fetch scene config")
        GlobalScope.launch(Dispatchers.IO) {
            // read cache
            JsLogger.debug("JsBridge", "ShareConfigFetcher readCacheInfo")
            val info = try {
                val f = File(cacheDir, "scene_config")
                if (f.exists()) {
                    f.readText().let {
                        GsonHelper.fromJson(
                            it,
                            SceneConfigInfo::class.java
                        )
                    }
                } else null
            } catch (e: IOException) {
                Log.e("JsBridge", "read cache info error", e)
                null
            }
            if (sceneConfig == null) sceneConfig = info
        }
        // Without a remote config, only the cache load started above takes place.
        val remoteConfig = JsKit.remoteConfig
        if (remoteConfig == null) {
            JsLogger.warn("JsBridge", "jsBridgeConfig is null", null)
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            try {
                val pkgName = JsKit.bridgeConfig?.application?.packageName

                val shareConfigHost = remoteConfig.shareConfigHost

                val path = "$shareConfigHost/update/get_scene_config"

                // Only the pkg, pub, subpub, subanm, ver and uid keys are sent. Any other entries
                // in extraParams are ignored.
                val params = HashMap<String, String>().apply {
                    if (pkgName != null) {
                        put("pkg", pkgName)
                    }
                    extraParams?.get("pub")?.let {
                        this["pub"] = it
                    }
                    extraParams?.get("subpub")?.let {
                        this["subpub"] = it
                    }
                    extraParams?.get("subanm")?.let {
                        this["subanm"] = it
                    }
                    extraParams?.get("ver")?.let {
                        this["ver"] = it
                    }
                    extraParams?.get("uid")?.let {
                        this["uid"] = it
                    }
                }

                val url = buildUrlWithQuery(path, params)

                JsLogger.info("JsBridge", "config fetch url: $url")

                val body = HttpUtil.fetch(url, needRetryInterceptor = true).value
                JsLogger.info("JsBridge", "config fetch result: $body")

                val info = try {
                    GsonHelper.SceneConfigAdapter.gson.fromJson(body.toString(), SceneConfigInfo::class.java)
                } catch (e: JsonSyntaxException) {
                    Log.e("JsBridge", "gson toBean parse error:$e")
                    null
                }
                if (info != null) {
                    JsLogger.info("JsBridge", "config fetch info: $info")
                    // Publishing only after a successful write keeps memory and disk in step. If
                    // the write fails, the stale cache file is removed.
                    if (writeCacheInfo(info)) {
                        sceneConfig = info
                        callback?.invoke()
                    } else {
                        JsLogger.debug("JsBridge", "something error unexpected: delete all cache")
                        File(cacheDir, "scene_config").delete()
                    }
                }
                JsLogger.info("JsBridge", "sceneConfigInfo: $sceneConfig")
            } catch (e: Exception) {
                Log.e("JsBridge", "fetchSceneConfig error: ${e.message}")
            }
        }
    }
}
