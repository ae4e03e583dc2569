/*
 * Gson reads two arrays of the answer, "all" and "popular", into separate lists that the getters
 * return as parsed. Either list is null when its key is missing, and the status checks come from
 * OdrResponse.
 */
package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.renvero.yapsdk.yap.model.NBModel;

import java.util.List;

/**
 * The bank list of a group (lazy_load.&lt;group&gt; of the pay list): popular banks and all banks.
 */
public class NBListResponse extends OdrResponse {
    @SerializedName("all")
    private List<NBModel> allList;
    @SerializedName("popular")
    private List<NBModel> popularList;

    public List<NBModel> getAllList() {
        return allList;
    }

    public List<NBModel> getPopularList() {
        return popularList;
    }
}
