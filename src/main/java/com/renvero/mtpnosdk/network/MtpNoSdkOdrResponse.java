/*
 * Describes an order response that Gson fills from JSON, on top of whatever fields OdrResponse
 * declares. Only some of the fields have getters, and mMid alone has a setter.
 */
package com.renvero.mtpnosdk.network;

import com.google.gson.annotations.SerializedName;
import com.renvero.yapsdk.yap.network.response.OdrResponse;

/**
 * Gson matches the exact JSON keys named here, so "ORDER_ID" and "order_id" fill separate fields,
 * and any missing key leaves null. mMid has no annotation, so it matches the key "mMid" and stays
 * writable.
 */
public class MtpNoSdkOdrResponse extends OdrResponse {
    /**
     * Gson rejects a class in which two fields, here or in OdrResponse, map to the same JSON name,
     * so a new key must not repeat one already used.
     */
    @SerializedName("ORDER_ID") private String pOdrId;
    @SerializedName("order_id") private String odrId;
    @SerializedName("m_order_id") private String mOdrId;
    @SerializedName("CUST_ID") private String uid;
    @SerializedName("CALLBACK_URL") private String callbackUrl;
    @SerializedName("CHECKSUMHASH") private String checkSum;
    @SerializedName("CHANNEL_ID") private String channelId;
    @SerializedName("INDUSTRY_TYPE_ID") private String industryTypeId;
    /**
     * mid comes from the key "MID" and is unrelated to mMid; getMid and getMMid read different
     * fields.
     */
    @SerializedName("MID") private String mid;
    @SerializedName("MOBILE_NO") private String mobileNo;
    @SerializedName("TXN_AMOUNT") private String yapAmt;
    @SerializedName("WEBSITE") private String webSite;
    @SerializedName("TOKEN") private String token;
    @SerializedName("msg") private String msg;
    @SerializedName("deepLink") private String deeplink;
    @SerializedName("jump_url") private String jumpUrl;
    @SerializedName("sdk_type") private String sdkType;
    /**
     * Apart from a JSON key literally named "mMid", only setMMid fills this field, so getMMid
     * returns null until one of them has.
     */
    private String mMid;

    public String getPOdrId() { return pOdrId; }
    public String getOdrId() { return odrId; }
    public String getUid() { return uid; }
    public String getMid() { return mid; }
    public String getYapAmt() { return yapAmt; }
    public String getToken() { return token; }
    public String getMsg() { return msg; }
    public String getDeeplink() { return deeplink; }
    public String getJumpUrl() { return jumpUrl; }
    public String getSdkType() { return sdkType; }
    public String getMMid() { return mMid; }
    public void setMMid(String mMid) { this.mMid = mMid; }
}
