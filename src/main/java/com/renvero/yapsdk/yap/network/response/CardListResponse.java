/*
 * Gson fills data from the answer's "data" array, and getData returns that list as parsed. The
 * status checks come from OdrResponse, and data stays null when the key is absent.
 */
package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.renvero.yapsdk.yap.model.Card;

import java.util.List;

/**
 * The saved cards of a phone number.
 */
public class CardListResponse extends OdrResponse {
    @SerializedName("data")
    public List<Card> data;

    public List<Card> getData() {
        return data;
    }
}
