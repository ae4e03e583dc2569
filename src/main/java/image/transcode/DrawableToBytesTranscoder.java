/*
 * Converts a Drawable resource to bytes by picking one of two injected transcoders from the
 * drawable's runtime type. Bitmap drawables go to the Bitmap transcoder once their Bitmap is
 * wrapped as a resource with the pool. GIF drawables go to the GIF transcoder as they are, and any
 * other drawable yields null.
 */
package image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.decode.BitmapUtils;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    /**
     * Handed to BitmapUtils.wrap so the Bitmap taken out of a BitmapDrawable can become a Resource
     * for bitmapTranscoder.
     */
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableToBytesTranscoder(@NonNull BitmapPool bitmapPool,
                                     @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
                                     @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> resource, @NonNull Options options) {
        Drawable drawable = resource.get();
        if (drawable instanceof BitmapDrawable) {
            // bitmapTranscoder takes a Resource of Bitmap, so the drawable's Bitmap is wrapped
            // into a new resource instead of passing the Drawable resource.
            return bitmapTranscoder.transcode(
                    BitmapUtils.wrap(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
                    options);
        } else if (drawable instanceof GifDrawable) {
            // The same resource object is reused and only retyped, since the instanceof test has
            // already shown its drawable is a GifDrawable.
            return gifTranscoder.transcode(castToGif(resource), options);
        }
        // Any other drawable type, and a null drawable, falls through to null, the failure result
        // that ResourceTranscoder allows.
        return null;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static Resource<GifDrawable> castToGif(@NonNull Resource<Drawable> resource) {
        // Java will not cast Resource<Drawable> straight to Resource<GifDrawable>, so the cast
        // goes through Resource<?>; it is unchecked and relies on the caller's instanceof test.
        return (Resource<GifDrawable>) (Resource<?>) resource;
    }
}
