/*
 * Returns the packing channel name as WalleSdk reads it.
 */
package app.util;

import channel.WalleSdk;

/**
 * The channel the APK was packed for, as Walle reads it.
 */
public class ChannelInfo {
    public static String getChannel() {
        return WalleSdk.getChannel();
    }
}
