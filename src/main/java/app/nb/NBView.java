package app.nb;

/**
 * The net-banking screen, as its presenter sees it.
 */
public interface NBView {
}
