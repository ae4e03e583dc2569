package com.calvenia.jsbridge.config

import androidx.annotation.Keep

@Keep
class JsRemoteConfig private constructor(private val builder: Builder) {
    fun getResFetchUrl() = builder.resFetchUrl

    fun getSharePath() = builder.sharePath

    fun getShareHost() = builder.shareHost

    fun getShareConfigHost() = builder.shareConfigHost

    override fun toString(): String {
        return "{shareHost: ${getShareHost()}, sharePath: ${getSharePath()}, shareConfigHost: ${getShareConfigHost()}, resFetchUrl: ${getResFetchUrl()}}"
    }

    @Keep
    open class Builder {
        var shareHost: String? = null
            set(value) {
                field = subEnd(value)
            }
        var sharePath = "fissionPopup"
        var shareConfigHost: String? = null
            set(value) {
                field = subEnd(value)
            }
        var resFetchUrl: String? = null
            set(value) {
                field = subEnd(value)
            }

        // Drops a single trailing slash
        private fun subEnd(url: String?): String? {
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
