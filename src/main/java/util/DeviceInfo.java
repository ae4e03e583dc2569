/*
 * Static advertising id, null until the app assigns it.
 */
package util;

/**
 * What the payment requests send about the device: the advertising id once the app knows it.
 */
public class DeviceInfo {
    public static String gaid;
}
