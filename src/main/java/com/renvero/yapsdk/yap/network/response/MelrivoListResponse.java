/*
 * Gson reads the answer's "all" array into allList, and getAllList returns it as parsed. Status
 * handling is inherited from OdrResponse, and a missing key leaves the list null.
 */
package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.renvero.yapsdk.yap.model.Melrivo;

import java.util.List;

/**
 * The wallet list (lazy_load.wallets_v2 of the pay list).
 */
public class MelrivoListResponse extends OdrResponse {
    @SerializedName("all")
    private List<Melrivo> allList;

    public List<Melrivo> getAllList() {
        return allList;
    }
}
