/*
 * Gson fills the four wallet fields. isEnable treats only 1 as enabled, so a missing key or any
 * other value means disabled.
 */
package com.renvero.yapsdk.yap.model;

import com.google.gson.annotations.SerializedName;

/**
 * A wallet of the pay list.
 */
public class Melrivo extends HeaderListData {
    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("icon")
    private String icon;
    @SerializedName("enable")
    private int enable;

    public Melrivo() {
    }

    /**
     * Copies the four JSON fields but not the inherited title, so the copy never acts as a header
     * row.
     */
    public Melrivo(Melrivo other) {
        this.name = other.name;
        this.code = other.code;
        this.icon = other.icon;
        this.enable = other.enable;
    }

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
