/*
 * Models a resource-check response. Status 0 means no update, and only the first data entry
 * supplies the md5, the url and the cache flag.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResInfo(
    val status: Int,
    val msg: String,
    @SerializedName("lasttime")
    val lastTime: Long,
    val data: List<Data>?
) {
    fun noUpdate() = status == 0
    /**
     * Only the first entry is read; null or empty data, or null fields, give "".
     */
    fun getMd5() = if (data?.getOrNull(0) == null) "" else data?.getOrNull(0)?.md5 ?: ""
    fun getUrl() = if (data?.getOrNull(0) == null) "" else data?.getOrNull(0)?.url ?: ""
    /**
     * Returns true only when the first entry's cache equals 1; missing data counts as 0.
     */
    fun useCache() = (if (data?.getOrNull(0) == null) 0 else data?.getOrNull(0)?.cache ?: 0) == 1

    @Keep
    data class Data(
        val cache: Int,
        val id: Int,
        val md5: String,
        val url: String,
        val utype: String?
    )
}
