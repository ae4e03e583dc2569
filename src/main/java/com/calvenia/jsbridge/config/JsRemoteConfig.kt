/*
 * Holds the host, path and fetch URL settings for the bridge. Values are set on a Builder and read
 * through a JsRemoteConfig that keeps a reference to that Builder. Each getter reads the Builder's
 * field at call time, so changing the Builder after build() also changes what the config returns.
 */
package com.calvenia.jsbridge.config

import androidx.annotation.Keep

@Keep
class JsRemoteConfig private constructor(private val builder: Builder) {
    val resFetchUrl get() = builder.resFetchUrl

    val sharePath get() = builder.sharePath

    val shareHost get() = builder.shareHost

    val shareConfigHost get() = builder.shareConfigHost

    override fun toString(): String {
        return "{shareHost: $shareHost, sharePath: $sharePath, shareConfigHost: $shareConfigHost, resFetchUrl: $resFetchUrl}"
    }

    @Keep
    open class Builder {
        var shareHost: String? = null
            set(value) {
                field = dropTrailingSlash(value)
            }
        var sharePath = "fissionPopup"
        var shareConfigHost: String? = null
            set(value) {
                field = dropTrailingSlash(value)
            }
        var resFetchUrl: String? = null
            set(value) {
                field = dropTrailingSlash(value)
            }

        // Drops a single trailing slash
        private fun dropTrailingSlash(url: String?): String? {
            if (url == null) return null
            var rawUrl = url
            if (url.endsWith("/")) {
                rawUrl = url.substring(0, url.length - 1)
            }
            return rawUrl
        }

        fun build(): JsRemoteConfig {
            return JsRemoteConfig(this)
        }
    }
}
