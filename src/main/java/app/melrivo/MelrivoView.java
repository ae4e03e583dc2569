package app.melrivo;

/**
 * The wallet list screen, as its presenter sees it.
 */
public interface MelrivoView {
}
