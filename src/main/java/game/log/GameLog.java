/*
 * Static forwarders: each passes its format, its arguments and, for error, the throwable to the
 * matching Logger method unchanged.
 */
package game.log;

import util.Logger;

/** The game shell's log calls, written to the app's one logger. */
public class GameLog {
    public static void log(String format, Object... args) {
        Logger.log(format, args);
    }

    public static void warn(String format, Object... args) {
        Logger.warn(format, args);
    }

    public static void error(Throwable error, String format, Object... args) {
        Logger.error(error, format, args);
    }
}
