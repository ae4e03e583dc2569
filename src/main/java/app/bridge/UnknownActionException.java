/*
 * Checked exception JsBridge throws when no handler matches a name; reported as -1.
 */
package app.bridge;

public class UnknownActionException extends Exception {
}
