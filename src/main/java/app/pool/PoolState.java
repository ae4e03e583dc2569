/*
 * Flag for a pooled object's released state. It is volatile so a write on one thread is seen by
 * other threads.
 */
package app.pool;

/**
 * Whether a pooled object is currently released back to its pool.
 */
public class PoolState {
    private volatile boolean released;

    public void setReleased(boolean released) {
        this.released = released;
    }
}
