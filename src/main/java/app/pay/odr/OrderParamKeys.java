/*
 * String constants naming order fields in analytics events and list requests. Each constant has a
 * camelCase alias holding the same value, so both names resolve to one string.
 */
package app.pay.odr;

/**
 * Keys of the order fields in the analytics events and the list requests.
 */
public class OrderParamKeys {
    public static final String KEY_MID = "game_pay_mid";
    public static final String midKey = KEY_MID;
    public static final String KEY_M_ODR_ID = "m_order_id";
    public static final String orderIdKey = KEY_M_ODR_ID;
    public static final String KEY_ODR_NAME = "order_name";
    public static final String uidKey = KEY_ODR_NAME;
    public static final String EXTRA_KEY = "pay_sdk_anm";
    public static final String extraKey = EXTRA_KEY;
    public static final String EXTRA_VALUE = "pay_sdk";
    public static final String extraValue = EXTRA_VALUE;
}
