/*
 * Debounces taps with one static timestamp shared by every caller, so a tap anywhere blocks taps
 * on all other buttons for 500 ms.
 */
package common;

import android.os.SystemClock;

public class ClickUtils {
    /**
     * Starting at -500 lets the first call pass even right after boot: for now 0, 0 - (-500) is
     * 500, which is not under 500.
     */
    private static long lastClickTime = -500;

    /**
     * True for a click less than 500 ms after the last accepted one.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClickTime && now - lastClickTime < 500) {
            return true;
        }
        // Only accepted clicks reach this point, so rejected ones never extend the window.
        lastClickTime = now;
        return false;
    }
}
