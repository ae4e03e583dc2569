package com.renvero.mtpnosdk.network

import com.google.gson.annotations.SerializedName
import com.renvero.yapsdk.yap.network.response.OdrResponse

/**
 * Gson matches the exact JSON keys named here, so "ORDER_ID" and "order_id" fill separate fields,
 * and any missing key leaves null. mMid has no annotation, so it matches the key "mMid" and stays
 * writable.
 */
data class MtpNoSdkOdrResponse(
    @SerializedName("ORDER_ID") val pOdrId: String?,
    @SerializedName("order_id") val odrId: String?,
    @SerializedName("m_order_id") val mOdrId: String?,
    @SerializedName("CUST_ID") val uid: String?,
    @SerializedName("CALLBACK_URL") val callbackUrl: String?,
    @SerializedName("CHECKSUMHASH") val checkSum: String?,
    @SerializedName("CHANNEL_ID") val channelId: String?,
    @SerializedName("INDUSTRY_TYPE_ID") val industryTypeId: String?,
    @SerializedName("MID") val mid: String?,
    @SerializedName("MOBILE_NO") val mobileNo: String?,
    @SerializedName("TXN_AMOUNT") val yapAmt: String?,
    @SerializedName("WEBSITE") val webSite: String?,
    @SerializedName("TOKEN") val token: String?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("deepLink") val deeplink: String?,
    @SerializedName("jump_url") val jumpUrl: String?,
    @SerializedName("sdk_type") val sdkType: String?,
    var mMid: String?
) : OdrResponse()
