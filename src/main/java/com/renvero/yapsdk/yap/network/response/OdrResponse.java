/*
 * Gson fills status from the answer's "status" number, and the two predicates classify it: isSuc
 * for 1, isOdrError for 2. When the key is missing, status stays 0, so both return false and the
 * answer falls into the server-error case.
 */
package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The base of the server's answers: status 1 is success, 2 an order error (its msg is shown to
 * the user), anything else a server error.
 */
public class OdrResponse {
    @SerializedName("status")
    protected int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuc() {
        return status == 1;
    }

    public boolean isOdrError() {
        return status == 2;
    }
}
