/*
 * Five sources: local data, a remote fetch, the two kinds of disk cache, and memory.
 */
package core.load;

/**
 * Where loaded data came from.
 */
public enum DataOrigin {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE,
}
