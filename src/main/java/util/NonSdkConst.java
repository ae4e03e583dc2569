/*
 * Package name of the wallet app that the MTP channel opens.
 */
package util;

/**
 * The wallet app that the MTP channel opens.
 */
public class NonSdkConst {
    public static final String PACKAGE_NAME = "net.one97.paytm";
}
