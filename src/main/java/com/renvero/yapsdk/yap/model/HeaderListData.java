/*
 * title is transient, so Gson neither reads nor writes it; only the one-argument constructor sets
 * it.
 */
package com.renvero.yapsdk.yap.model;

/**
 * A row of the wallet, bank and card lists; with a title it is a section header.
 */
public class HeaderListData {
    public transient String title;

    public HeaderListData() {
    }

    public HeaderListData(String title) {
        this.title = title;
    }
}
