/*
 * Wraps androidx SynchronizedPool instances so that acquire never returns null: an empty pool
 * falls back to a Factory, and every release first runs a Resetter. createPool serves Poolable
 * objects with a no-op reset, createListPool serves ArrayLists that are cleared on release, and
 * both paths share ResettingPool, which also flips the PoolState released flag of Poolable objects
 * on each acquire and release.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {
    /**
     * One shared instance serves every type through getNoopResetter's unchecked cast; that works
     * only because reset never touches its argument.
     */
    private static final Resetter<Object> noopResetter =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, @NonNull Factory<T> factory) {
        // size caps how many released objects are kept, not how many can be handed out; acquire
        // creates more when the pool is empty.
        return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Default capacity of 20 retained lists.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
        return newResettingPool(
                pool,
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Lists are emptied on release so a later acquire never sees old elements;
                        // the backing ArrayList keeps its capacity.
                        object.clear();
                    }
                });
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return newResettingPool(pool, factory, ObjectPools.<T>getNoopResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> newResettingPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new ResettingPool<T>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> getNoopResetter() {
        return (Resetter<T>) noopResetter;
    }

    /**
     * Pool wrapper that creates objects on demand, resets them on release and marks the
     * {@link PoolState} of {@link Poolable} objects on acquire and release.
     *
     * @param <T> The type of object being released to the pool.
     */
    private static final class ResettingPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ResettingPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // SynchronizedPool.acquire returns null when nothing is stored, so a new instance is
            // built; the verbose log only runs when the FactoryPools tag is loggable.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof ObjectPools.Poolable) {
                ((ObjectPools.Poolable) result).getPoolState().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T object) {
            if (object instanceof ObjectPools.Poolable) {
                ((ObjectPools.Poolable) object).getPoolState().setReleased(true /*isReleased*/);
            }
            // Reset and the released flag happen before pool.release, so even when the pool is
            // full and returns false the object has already been cleared.
            resetter.reset(object);
            // SynchronizedPool rejects releasing an object that is already in the pool with
            // IllegalStateException.
            return pool.release(object);
        }
    }

    /**
     * Interface for the ability to reset the state of a particular object before it is re-used.
     *
     * @param <T> The type of object that can be reset.
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    /**
     * Interface for the ability to factory a particular object when no more objects are left in the
     * pool.
     *
     * @param <T> The type of object that can be created.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * Interface for tracking pooled objects; implementations expose a {@link PoolState} instance.
     */
    public interface Poolable {
        @NonNull
        PoolState getPoolState();
    }
}
