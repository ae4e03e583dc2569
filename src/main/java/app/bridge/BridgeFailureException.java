/*
 * Checked exception that every BridgeHandler entry point declares for failures.
 */
package app.bridge;

public class BridgeFailureException extends Exception {
}
