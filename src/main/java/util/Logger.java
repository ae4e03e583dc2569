/*
 * Routes all logging. LogTag calls go to android.util.Log under the tag's text, and format-string
 * calls go to the orhanobut logger. The one-letter names and log are aliases of the full-named
 * methods.
 */
package util;

import android.util.Log;

/**
 * The app's one logger. The SDKs log with a {@link LogTag}; the game shell logs format strings
 * through the adapters that AppContextHolder installs.
 */
public final class Logger {
    public static final class LogTag {
        public final String tag;

        public LogTag(String tag) {
            this.tag = tag;
        }
    }

    public static boolean isDebugEnabled() {
        // Checks the tag Logger, not any caller's tag. Android answers false for DEBUG unless that
        // tag's level was lowered.
        return Log.isLoggable("Logger", Log.DEBUG);
    }

    public static void debug(LogTag tag, String msg) {
        Log.d(tag.tag, msg);
    }

    public static void d(LogTag tag, String msg) {
        debug(tag, msg);
    }

    public static void log(LogTag tag, String msg) {
        debug(tag, msg);
    }

    public static void info(LogTag tag, String msg) {
        Log.i(tag.tag, msg);
    }

    public static void i(LogTag tag, String msg) {
        info(tag, msg);
    }

    public static void warn(LogTag tag, String msg) {
        Log.w(tag.tag, msg);
    }

    public static void error(LogTag tag, String msg) {
        Log.e(tag.tag, msg);
    }

    public static void debug(String format, Object... args) {
        com.orhanobut.logger.Logger.d(format, args);
    }

    public static void log(String format, Object... args) {
        debug(format, args);
    }

    public static void warn(String format, Object... args) {
        com.orhanobut.logger.Logger.w(format, args);
    }

    public static void warn(String msg, Throwable error) {
        // Sent at error level, with the throwable first, as the library's e takes them.
        com.orhanobut.logger.Logger.e(error, msg);
    }

    public static void error(Throwable error, String format, Object... args) {
        com.orhanobut.logger.Logger.e(error, format, args);
    }
}
