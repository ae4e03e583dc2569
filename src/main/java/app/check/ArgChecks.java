/*
 * Argument guard for callers; a non-null value returns with no effect.
 */
package app.check;

public class ArgChecks {
    /**
     * Throws NullPointerException for a null argument.
     */
    public static void check(Object arg) {
        if (arg == null) {
            throw new NullPointerException();
        }
    }
}
