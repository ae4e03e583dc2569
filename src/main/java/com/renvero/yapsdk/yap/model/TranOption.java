/*
 * getName gives the display label, which differs from the enum's own name(): MELRIVO shows as
 * "Wallet" and NB as "Net Banking".
 */
package com.renvero.yapsdk.yap.model;

/**
 * The kinds of payment a plugin may support; the name is shown in "Pay with %s".
 */
public enum TranOption {
    NULL(""), SimpleTran("Other"), UPI("UPI"), CARD("Card"), MELRIVO("Wallet"), NB("Net Banking"), WebTran("Web");

    private final String name;

    TranOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
