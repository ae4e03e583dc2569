/*
 * Checked exception for an action a handler does not implement; JsBridge reports -2.
 */
package app.bridge;

public class UnsupportedActionException extends Exception {
}
