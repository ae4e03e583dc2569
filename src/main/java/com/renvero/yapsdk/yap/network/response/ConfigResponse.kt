/*
 * Holds a configuration payload read by Gson, which maps each snake_case JSON key to a property
 * through @SerializedName; a key absent from the JSON leaves its property null.
 */
package com.renvero.yapsdk.yap.network.response

import com.google.gson.annotations.SerializedName
import com.renvero.yapsdk.yap.model.ExtObj
import com.renvero.yapsdk.yap.model.NativeListData

/**
 * Every field is nullable, and only status is a var, so callers can change it after parsing.
 */
data class ConfigResponse(
    @SerializedName("ui_type")
    val uiType: String?,

    @SerializedName("default_sdk_pay_type")
    val defaultSdkTranType: String?,

    @SerializedName("default_p_mid_group")
    val defaultPMidGroup: String?,

    @SerializedName("config")
    val configList: List<NativeListData>?,

    @SerializedName("ext_obj")
    val extObj: ExtObj?,

    @SerializedName("status")
    var status: Int?
)
