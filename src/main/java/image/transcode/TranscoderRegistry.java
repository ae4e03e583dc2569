/*
 * Keeps transcoders registered for a source class and a result class, and finds one for the
 * classes a caller has and wants. When the source already is the wanted type, the shared identity
 * transcoder is used; otherwise entries are tried in registration order and the first match wins.
 * Every method synchronizes on the registry, so registering and looking up may happen on different
 * threads.
 */
package image.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    /**
     * Kept in registration order with duplicates allowed, so in getTranscoder an earlier matching
     * entry hides any later one.
     */
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(@NonNull Class<Z> fromClass, @NonNull Class<R> toClass) {
        // For example, BitmapDrawable to Drawable needs no entry, because a BitmapDrawable already
        // is a Drawable.
        if (toClass.isAssignableFrom(fromClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.get();
        }

        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(fromClass, toClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }

        // A failed lookup throws here and never returns null.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + fromClass + " to " + toClass);
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodePaths(@NonNull Class<Z> fromClass, @NonNull Class<R> toClass) {
        List<Class<R>> result = new ArrayList<>();

        if (toClass.isAssignableFrom(fromClass)) {
            result.add(toClass);
            return result;
        }

        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(fromClass, toClass)) {
                // toClass is added once for each matching entry, so two matches give a two-element
                // list and no match gives an empty one.
                result.add(toClass);
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> void register(@NonNull Class<Z> sourceClass, @NonNull Class<R> resultClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
        transcoders.add(new TranscoderEntry<>(sourceClass, resultClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> sourceClass;

        private final Class<R> resultClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(@NonNull Class<Z> sourceClass, @NonNull Class<R> resultClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resultClass = resultClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> fromClass, @NonNull Class<?> toClass) {
            // An entry matches when it accepts fromClass or a supertype of it and produces toClass
            // or a subtype; an entry from Drawable to byte[] matches a lookup from BitmapDrawable
            // to byte[].
            return sourceClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(resultClass);
        }
    }
}
