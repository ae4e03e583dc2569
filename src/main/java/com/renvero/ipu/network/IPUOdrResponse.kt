/*
 * Gson-mapped OdrResponse holding three order ids, mid, uid, the pay amount as a string, deep
 * link, jump URL, SDK type and message. Each field is nullable, so a JSON key that is absent
 * leaves its field null.
 */
package com.renvero.ipu.network

import com.google.gson.annotations.SerializedName
import com.renvero.yapsdk.yap.network.response.OdrResponse

data class IPUOdrResponse(
    @SerializedName("m_order_id")
    val mOdrId: String?,

    @SerializedName("order_id")
    val odrId: String?,

    @SerializedName("p_order_id")
    val pOdrId: String?,

    @SerializedName("mid")
    val mid: String?,

    @SerializedName("uid")
    val uid: String?,

    @SerializedName("pay_amount")
    val tranAmt: String?,

    @SerializedName("deepLink")
    val deeplink: String?,

    @SerializedName("jump_url")
    val jumpUrl: String?,

    @SerializedName("sdk_type")
    val sdkType: String?,

    @SerializedName("msg")
    val msg:String?,
): OdrResponse()
