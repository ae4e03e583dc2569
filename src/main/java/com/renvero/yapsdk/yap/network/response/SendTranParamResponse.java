/*
 * Adds the payment outcome to the base status: Gson reads "tran_status" into tranStatus and
 * "res_msg" into resMsg. A missing tran_status leaves 0, which by the rule above reads as pending.
 */
package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The status query's answer: tran_status 2 paid, 3 failed, anything else pending.
 */
public class SendTranParamResponse extends OdrResponse {
    @SerializedName("tran_status")
    private int tranStatus;
    @SerializedName("res_msg")
    private String resMsg;

    public int getTranStatus() {
        return tranStatus;
    }

    public String getResMsg() {
        return resMsg;
    }
}
