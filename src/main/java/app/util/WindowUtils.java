/*
 * Applies orientation and status bar style to an activity. Each change is posted with
 * runOnUiThread, so callers on any thread can use these methods.
 */
package app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Window changes asked for by the game. A null activity is ignored; the change runs on the UI thread.
 */
public class WindowUtils {
    /**
     * "landscape" or "portrait" follow the sensor within that orientation; anything else unlocks it.
     */
    public static void setOrientation(final Activity activity, final String orientation) {
        if (activity == null) {
            return;
        }
        // Example: "landscape" gives SENSOR_LANDSCAPE, which allows both landscape rotations. Null
        // or any other string gives UNSPECIFIED and lets the system choose.
        activity.runOnUiThread(() -> activity.setRequestedOrientation("landscape".equals(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : "portrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
    }

    /**
     * "light" gives dark status bar icons for a light background; anything else gives light icons.
     */
    public static void setStatusBarStyle(final Activity activity, final String style) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            View decorView = activity.getWindow().getDecorView();
            // The light-status-bar bit is cleared first. That keeps the other system UI flags and
            // makes a non-light style actually remove it.
            int flags = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility("light".equals(style) ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
        });
    }
}
