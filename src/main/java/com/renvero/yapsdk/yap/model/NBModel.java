/*
 * Gson fills a bank's name, code, icon and enable flag. isEnable is true only for 1, so an absent
 * "enable" key, read as 0, disables the bank.
 */
package com.renvero.yapsdk.yap.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bank of the net-banking list.
 */
public class NBModel extends HeaderListData {
    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("icon")
    private String icon;
    @SerializedName("enable")
    private int enable;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isEnable() {
        return enable == 1;
    }
}
