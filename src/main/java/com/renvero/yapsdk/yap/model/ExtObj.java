/*
 * Gson fills the two ints from ext_obj; an absent key leaves 0, and the getters return the raw
 * numbers unchanged.
 */
package com.renvero.yapsdk.yap.model;

import com.google.gson.annotations.SerializedName;

/**
 * The pay config's ext_obj: kyc 1 asks for the KYC screen, is_sandbox 1 adds the sandbox rows.
 */
public class ExtObj {
    @SerializedName("kyc")
    private int kyc;

    @SerializedName("is_sandbox")
    private int isSandbox;

    public int getKyc() {
        return kyc;
    }

    public int getIsSandbox() {
        return isSandbox;
    }
}
