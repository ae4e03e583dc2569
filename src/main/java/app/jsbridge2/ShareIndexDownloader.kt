/*
 * Downloads a page from a URL with the given headers and stores it at the cache path that
 * ShareSceneUrls derives from that URL.
 */
package app.jsbridge2

import android.util.Log
import java.io.File
import java.io.FileWriter

class ShareIndexDownloader(
    private val url: String,
    private val headers: Map<String, String>,
) {
    /**
     * Returns normally even on failure. Exceptions are logged and not rethrown.
     */
    suspend fun download() {
        try {
            JsLogger.info("JsBridge", "downloadIndexAndCache url: $url, header: $headers")
            // A null or empty body leaves any existing cached file untouched.
            val indexContent = HttpUtil.fetch(url, headers).value ?: ""
            if (indexContent.isEmpty()) {
                return
            }
            val path = ShareSceneUrls.getCachedIndexPath(url)
            // A null path means filesDir or MD5 is unavailable, so nothing is written.
            if (path != null) {
                val indexFile = File(path)
                val dir = indexFile.parentFile
                if (dir != null && !dir.exists()) {
                    dir.mkdirs()
                }
                if (!indexFile.exists()) {
                    indexFile.createNewFile()
                }

                // FileWriter truncates the file and uses the platform default charset.
                FileWriter(indexFile).use { it.write(indexContent) }
            }
        } catch (e: Exception) {
            Log.e("JsBridge", "downloadIndexAndCache: ${e.message}")
        }
    }
}
