/*
 * Writes a debug log line with the fully qualified class name of the activity that was shown.
 */
package app.track;

import android.app.Activity;

import util.Logger;

/**
 * Records which screen is shown, in the app's log.
 */
public class ActivityTracker {
    public static void track(Activity activity) {
        Logger.debug("%s shown", activity.getClass().getName());
    }
}
