/*
 * Static-only helper around Glide's BitmapResource; the private constructor keeps it from being
 * instantiated.
 */
package app.decode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Wraps the bitmap as a resource that gives it back to the pool on recycle; null gives null. */
    @Nullable
    public static Resource<Bitmap> wrap(@Nullable Bitmap bitmap, @NonNull BitmapPool bitmapPool) {
        return BitmapResource.obtain(bitmap, bitmapPool);
    }
}
