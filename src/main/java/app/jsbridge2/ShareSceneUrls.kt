/*
 * Builds share URLs from a host, an optional path and a scene id, with the remote config supplying
 * defaults. It also maps a URL to the cache file path where its downloaded index page is kept.
 */
package app.jsbridge2

import android.text.TextUtils
import android.util.Log
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.sharepopup.ShareScene
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ShareSceneUrls {
    /**
     * Ignores host, path and flags and uses only scene.id with the remote config defaults.
     */
    fun buildSceneUrl(scene: ShareScene, host: String?, path: String?, flags: Int): String? {
        return buildShareUrl(scene.id, null, null)
    }

    /**
     * Gives filesDir/sh_web_index/<md5 of url>.html, or null if filesDir or MD5 is unavailable.
     */
    fun getCachedIndexPath(url: String): String? {
        val filesDir = JsKit.bridgeConfig?.application?.filesDir
        return if (filesDir != null) {
            try {
                val digest = MessageDigest.getInstance("MD5")
                digest.update(url.toByteArray())
                val messageDigest = digest.digest()
                val number = BigInteger(1, messageDigest)
                var md5 = number.toString(16)
                // BigInteger drops leading zeros, so a hash whose hex starts with "0f" prints only
                // 31 digits. Padding to 32 with spaces turned into '0' restores the fixed width.
                md5 = String.format("%32s", md5).replace(' ', '0')
                "${filesDir.absolutePath}/sh_web_index/$md5.html"
            } catch (e: NoSuchAlgorithmException) {
                Log.e("JsBridge", "Exception while getting digest", e)
                null
            }
        } else {
            null
        }
    }

    fun buildShareUrl(sceneId: String, host: String?, path: String?): String? {
        // The explicit host wins over the remote shareHost. If neither is set, the result is null.
        val shHost = host ?: JsKit.remoteConfig?.shareHost ?: return null
        return if (path == null) {
            val shPath = JsKit.remoteConfig?.sharePath
            buildPath(shHost, shPath, sceneId)
        } else {
            buildPath(shHost, path, sceneId)
        }
    }

    private fun buildPath(host: String, path: String?, sceneId: String): String? {
        // A null or empty path leaves out the segment. For example, host "h" and scene "abc" give
        // "h/abc", and with path "s" they give "h/s/abc".
        return if (TextUtils.isEmpty(path)) {
            "$host/$sceneId"
        } else {
            "$host/$path/$sceneId"
        }
    }
}
