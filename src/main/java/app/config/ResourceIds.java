/*
 * Three fixed integer resource identifiers, held as compile-time constants.
 */
package app.config;

public final class ResourceIds {
    public static final int firstId = 2131427358;
    public static final int webViewActivityLayout = 2131427359;
    public static final int thirdId = 2131427360;
}
