/*
 * Two keys match when they hold the same option constant and equal code text, with two null codes
 * counting as equal. hashCode counts a null part as 0, so equal keys always hash alike and a
 * freshly built key finds its HashMap entry.
 */
package com.renvero.yapsdk.yap.model;

import android.text.TextUtils;

/**
 * An option and its code (a wallet, bank or app code, or "all"): the key of the order's ext maps.
 */
public class TranOptionInfo {
    public final TranOption option;
    public final String code;

    public TranOptionInfo(TranOption option, String code) {
        this.option = option;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TranOptionInfo)) {
            return false;
        }
        TranOptionInfo other = (TranOptionInfo) o;
        return option == other.option && TextUtils.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        return (option == null ? 0 : option.hashCode()) * 31 + (code == null ? 0 : code.hashCode());
    }
}
