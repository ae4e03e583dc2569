/*
 * Static null check that delegates to Glide's Preconditions. The private constructor keeps the
 * class from being instantiated.
 */
package util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** Returns the argument, or throws NullPointerException when it is null. */
    @NonNull
    public static <T> T checkNotNull(@Nullable T arg) {
        return Preconditions.checkNotNull(arg);
    }
}
