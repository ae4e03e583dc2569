/*
 * Response with a status code, a message and an optional count-and-total payload.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep

@Keep
data class FissionAmount(
    val status: Int,
    val msg: String,
    val data: Data?
) {
    @Keep
    data class Data(
        val count: Int,
        val total: Int
    )

}
