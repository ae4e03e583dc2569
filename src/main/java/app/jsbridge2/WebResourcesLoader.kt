/*
 * Keeps a downloaded web resource zip and its ResInfo in a directory under the app's files dir.
 * checkResources runs on a dedicated handler thread. It reads the cached info and fetches the
 * remote info. When the remote info is newer, it downloads the zip, verifies its MD5, renames it
 * into place and writes the new info. The companion's lock guards this update, and the resulting
 * info is published to JsKit.resInfo.
 */
package app.jsbridge2

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.model.ResInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock

internal class WebResourcesLoader {

    /**
     * Serves as the lazy initializer of cacheDir, so the directory is resolved and created once,
     * on first use. The configured application is preferred over the context reference, and the !!
     * throws if neither exists.
     */
    object CacheDirFactory : () -> File {
        override fun invoke(): File {
            val dir = File(
                (JsKit.bridgeConfig?.application
                    ?: JsKit.contextRef?.get())?.filesDir!!, "sh_web_res"
            )

            if (!dir.exists()) dir.mkdir()
            return dir
        }
    }

    /**
     * Inside cacheDir, resinfo holds the current ResInfo as JSON and resfile.zip holds the
     * matching archive.
     */
    class CacheStore() {
        internal fun getCacheDir(): File {
            return cacheDir
        }

        internal fun readCacheInfo(): ResInfo? {

            JsLogger.e("JsBridge", "WebResourcesLoad readCacheInfo")
            try {
                val cacheFile = File(getCacheDir(), "resinfo")
                // A missing file means nothing is cached yet, and it yields null just like an IO
                // failure.
                return if (cacheFile.exists()) {

                    GsonHelper.fromJson(
                        cacheFile.bufferedReader(Charsets.UTF_8).use { it.readText() },
                        ResInfo::class.java
                    )
                } else null
            } catch (e: IOException) {
                Log.e("JsBridge", "read cache info error", e)
                return null
            }
        }

        /**
         * 将cacheInfo对象序列化后写入到文件中
         */
        internal fun writeCacheInfo(cacheInfo: ResInfo): Boolean {
            JsLogger.i("JsBridge", "WebResourcesLoad writeCacheInfo")
            try {
                val data = GsonHelper.toJson(cacheInfo)
                with(File(getCacheDir(), "resinfo")) {
                    writeText(data)
                }

                return true
            } catch (e: Exception) {
                Log.e("JsBridge", "write cache info error", e)
                return false
            }
        }

        /**
         * Moves a verified download over resfile.zip and returns false when the rename fails. The
         * old zip is deleted first so the rename never meets an existing target.
         */
        internal fun replaceFile(downloadFile: File): Boolean {
            JsLogger.e("JsBridge", "replaceFile")
            val targetFile = File(getCacheDir(), "resfile.zip")
            if (targetFile.exists()) {
                targetFile.delete()
            }
            // 这里应该只是一个改名的操作，速度很快咩，没必要异步
            if (!downloadFile.renameTo(targetFile)) {
                JsLogger.w("JsBridge", "replace download file failed")
                return false
            }
            return true
        }
    }

    companion object {
        internal val cacheStore = CacheStore()
        private val cacheDir by lazy(CacheDirFactory)
        @JvmField
        val lock = ReentrantLock()
    }

    private var resThread: HandlerThread? = null
    private var resHandler: Handler? = null

    /**
     * The thread is started before the Handler is built, so its looper exists. Posted checks then
     * run on it in order.
     */
    init {
        HandlerThread("web_res_load").apply {
            start()
            resThread = this
            resHandler = Handler(looper)
        }

    }

    internal fun checkResources(resUrl: String) {
        JsLogger.d("JsBridge", "checkResources")
        resHandler?.post {
            var cacheInfo = cacheStore.readCacheInfo()

            JsLogger.e("JsBridge", "check url=$resUrl")
            try {
                try {
                    val content = HttpUtil.fetch(resUrl).value
                    JsLogger.e("JsBridge", "resources content=$content")

                    val newCacheInfo = ResInfoParser.parseResInfo(content.toString())
                    JsLogger.e("JsBridge", "newInfo=$newCacheInfo")
                    // An update is skipped only when both infos exist and the remote lastTime
                    // isn't later. For example, cached 100 and remote 100 give false, while a
                    // missing cached info always gives true.
                    val needUpdate = !(newCacheInfo != null && cacheInfo != null && newCacheInfo.lastTime <= cacheInfo.lastTime)
                    if (newCacheInfo != null && needUpdate && !newCacheInfo.noUpdate() && updateResources(newCacheInfo)) {
                        // 更新资源成功
                        cacheInfo = newCacheInfo
                    } else {
                        JsLogger.e("JsBridge", "no need update")
                    }
                    // Publishes the new info after a successful update; otherwise the cached info,
                    // possibly null, stays in effect.
                    JsKit.resInfo = cacheInfo
                } catch (e: Exception) {
                    Log.e("JsBridge", "checkResources error", e)
                    // After a fetch or parse failure, JsKit.resInfo is left unchanged, but the
                    // finally block still runs.
                    return@post
                }
            } finally {
                // The thread quits after this one check, so later posts to resHandler are not run.
                resThread?.quitSafely()
            }
        }
    }


    @Throws(IOException::class)
    private fun downloadResource(resInfo: ResInfo, file: File) {
        JsLogger.e("JsBridge", "downloadResources url=${resInfo.getUrl()}")
        val request = HttpUtil.buildRequest(resInfo.getUrl(), null, null, "get")

        val client = HttpUtil.createClient(true)
        val call = client.newCall(request)
        // Runs synchronously on the calling thread, and the whole body is read into memory before
        // it is written.
        val response = call.execute()
        val content = response.body()?.bytes()
        if (content != null) {
            FileOutputStream(file).use { it.write(content, 0, content.size) }
        }

    }

    @Throws(IOException::class)
    private fun updateResources(resInfo: ResInfo): Boolean {
        // The lock is held across download, verify, rename and info write, so another holder never
        // sees a half-replaced cache.
        lock.lock()
        try {
            val downloadFilePath = "resfile.zip.download"
            val dstFile = File(cacheStore.getCacheDir(), downloadFilePath)

            // A leftover download from an earlier attempt is removed before fetching.
            if (dstFile.exists()) {
                dstFile.delete()
            }

            downloadResource(resInfo, dstFile)

            // On a mismatch, the .download file is left behind and the existing cache is
            // untouched.
            if (!CryptoUtil.verifyMd5(resInfo.getMd5(), dstFile)) {
                JsLogger.w("JsBridge", "res file md5 check failed")
                return false
            }
            if (!cacheStore.replaceFile(dstFile)) {
                JsLogger.w("JsBridge", "replace res file failed")
                return false
            }
            if (!cacheStore.writeCacheInfo(resInfo)) {
                JsLogger.w("JsBridge", "write cache file failed")
                JsLogger.e("JsBridge", "something error unexpected: delete all cache")
                // Both files are removed so no zip remains without the info describing it. The
                // next check then finds no cached info and downloads again.
                File(cacheStore.getCacheDir(), "resfile.zip").delete()
                File(cacheStore.getCacheDir(), "resinfo").delete()
                return false
            }
            return true

        } finally {
            JsLogger.i("JsBridge", "updateResourceLock unlock")
            lock.unlock()
        }
    }

}
