/*
 * Holds the settings for a bridged web page and builds the single request header that carries
 * client parameters. getJsHeaderMap hands headerParamMap to buildHeaders, which fills "ver" and
 * "verc" from the caller's values first, then from AppVersionCache, and only then from the package
 * manager. Whatever it reads from the package is written back into the cache for later calls. The
 * class is Serializable with a fixed serialVersionUID.
 */
package com.calvenia.jsbridge.model

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.os.Build
import androidx.annotation.Keep
import app.jsbridge2.GsonHelper
import app.jsbridge2.AppVersionCache
import java.io.Serializable

@Keep
data class JsConfig(
    var url: String = "",
    var isDebug: Boolean = false,
    var bridgeName: String? = null,
    var headerParamMap: Map<String, String>? = null,
    var isFullScreen: Boolean = false,
    var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR,
    var isTranslucent: Boolean = false //透明背景页面
) : Serializable {

    /**
     * The context defaults to null. Without a context, version values can come only from the map
     * or the cache.
     */
    fun getJsHeaderMap(context: Context? = null): Map<String, String> {
        return buildHeaders(headerParamMap, context)
    }

    companion object {
        private const val serialVersionUID: Long = 1

        // Wraps the given params plus the app version name/code into a single JSON header
        fun buildHeaders(map: Map<String, String>?, context: Context?): Map<String, String> {
            // The caller's map is copied, so the added keys never change it; a null map starts
            // empty.
            val headerMap = HashMap<String, String?>(map ?: HashMap())
            // A caller-supplied "ver" wins. Otherwise the cached name is used, and only when that
            // is null is the package queried. The result can still be null, which is why headerMap
            // allows null values.
            headerMap["ver"] = headerMap["ver"] ?: AppVersionCache.versionName ?: kotlin.run {
                val pInfo: PackageInfo? =
                    try {
                        // A null context leaves pInfo null and caches nothing. A lookup exception
                        // is printed and also gives null.
                        context?.let { it.packageManager?.getPackageInfo(it.packageName, 0) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                if (pInfo != null) {
                    try {
                        AppVersionCache.versionName = pInfo.versionName
                        // longVersionCode exists only from API 28; older devices use the int field
                        // widened to Long.
                        AppVersionCache.versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            pInfo.longVersionCode
                        } else {
                            @Suppress("DEPRECATION")
                            pInfo.versionCode.toLong()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AppVersionCache.versionName
            }

            headerMap["verc"] = headerMap["verc"] ?: kotlin.run {
                (AppVersionCache.versionCode.takeIf { it > 0 } ?: kotlin.run {
                    val pInfo: PackageInfo? =
                        try {
                            context?.let { it.packageManager?.getPackageInfo(it.packageName, 0) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    if (pInfo != null) {
                        try {
                            AppVersionCache.versionName = pInfo.versionName
                            AppVersionCache.versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                pInfo.longVersionCode
                            } else {
                                @Suppress("DEPRECATION")
                                pInfo.versionCode.toLong()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    AppVersionCache.versionCode
                }).toString()
            }

            val headers = HashMap<String, String>()
            // The copied and version keys are serialized together under X-CLIENT-PARAMS, the only
            // header returned.
            headers["X-CLIENT-PARAMS"] = GsonHelper.toJson(headerMap)
            return headers
        }
    }
}
