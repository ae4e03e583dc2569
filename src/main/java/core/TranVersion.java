/*
 * A static, mutable field with no synchronisation, null until something assigns it.
 */
package core;

/** The SDK data version held in memory; TranService keeps it in PrefStore too. */
public class TranVersion {
    public static String versionCode;
}
