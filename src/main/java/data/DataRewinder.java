/*
 * Factory pairs a data class with a build method that wraps a given value in a rewinder. get,
 * build and getDataClass are annotated to never return null.
 */
package data;

import androidx.annotation.NonNull;

/**
 * Gives the wrapped data back from its start on every get(); release() frees what it holds.
 */
public interface DataRewinder<T> {

    @NonNull
    T get();

    void release();

    interface Factory<T> {
        @NonNull
        Class<T> getDataClass();

        @NonNull
        DataRewinder<T> build(T data);
    }
}
