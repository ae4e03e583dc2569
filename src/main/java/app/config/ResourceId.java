/*
 * Holds one fixed integer resource identifier as a compile-time constant.
 */
package app.config;

public final class ResourceId {
    public static final int id = 2131623966;
}
