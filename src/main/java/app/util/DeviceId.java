/*
 * Reads ANDROID_ID through the content resolver of the context that ContextInstaller holds, so
 * that context must be available before get is called.
 */
package app.util;

import android.provider.Settings;

import startup.ContextInstaller;

public class DeviceId {
    /**
     * The device's ANDROID_ID, stable for this app on this device.
     */
    public static String get() {
        return Settings.Secure.getString(ContextInstaller.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
