/*
 * Holds a payment error's code and message; both are final and set once in the constructor, so a
 * TranError never changes.
 */
package com.renvero.yapsdk.yap.model;

/**
 * An error of a payment: 4 the server says failed, 5 server or network, 6 local state, 8 an order
 * error whose message is shown to the user.
 */
public class TranError {
    private final int code;
    private final String msg;

    public TranError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
