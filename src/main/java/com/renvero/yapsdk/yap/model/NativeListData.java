/*
 * Rows come either from the pay config through Gson or from the Builder, for rows made on the
 * device. Sorting uses priority alone, and copy makes a separate row from an existing one.
 */
package com.renvero.yapsdk.yap.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the pay config's list. viewType: 0 history or title, 1 plain, 3 UPI app, 4 UPI client,
 * 5 wallet, 6 more wallets, 7 bank, 8 more banks, 9 card, 10 simple. Ordered by priority.
 */
public class NativeListData implements Comparable<NativeListData> {
    @SerializedName("view_type")
    public int viewType;
    @SerializedName("priority")
    public int priority;
    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public String data;
    @SerializedName("icon")
    public String iconUri;
    @SerializedName("enable")
    public int enable;
    @SerializedName("sdk_pay_type")
    public String sdkTranType;
    @SerializedName("p_mid_group")
    public String pMidGroup;
    /**
     * It is transient, so it never comes from JSON. The Builder sets it, while config rows carry
     * only iconUri.
     */
    public transient Drawable iconDrawable;

    public boolean isEnable() {
        return enable == 1;
    }

    @Override
    public int compareTo(NativeListData o) {
        // Sorts ascending, so priorities 2 and 7 put 2 first. Integer.compare avoids the overflow
        // that a subtraction could hit.
        return Integer.compare(priority, o.priority);
    }

    /**
     * A field-by-field copy in which the Drawable is the same object, not a new one.
     */
    public static NativeListData copy(NativeListData src) {
        NativeListData d = new NativeListData();
        d.viewType = src.viewType;
        d.priority = src.priority;
        d.code = src.code;
        d.data = src.data;
        d.iconUri = src.iconUri;
        d.enable = src.enable;
        d.sdkTranType = src.sdkTranType;
        d.pMidGroup = src.pMidGroup;
        d.iconDrawable = src.iconDrawable;
        return d;
    }

    public static class Builder {
        private final NativeListData d = new NativeListData();

        /**
         * priority and enable stay 0 unless set, so a row built without enable(1) reports isEnable
         * false.
         */
        public Builder(int viewType, String data) {
            d.viewType = viewType;
            d.data = data;
        }

        public Builder code(String code) {
            d.code = code;
            return this;
        }

        public Builder priority(int priority) {
            d.priority = priority;
            return this;
        }

        public Builder enable(int enable) {
            d.enable = enable;
            return this;
        }

        public Builder icon(Drawable icon) {
            d.iconDrawable = icon;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build change rows already
         * handed out.
         */
        public NativeListData build() {
            return d;
        }
    }
}
