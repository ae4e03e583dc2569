package app.brariren;

/**
 * The view of the native option list (NativeListFragment).
 */
public interface NativeListView {
}
