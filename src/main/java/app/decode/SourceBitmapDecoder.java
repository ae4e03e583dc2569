/*
 * Thin wrapper over Glide's ImageDecoder-based bitmap decoder, kept package-private and limited to
 * API 28, where ImageDecoder first exists.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;

import java.io.IOException;

/**
 * Decodes an ImageDecoder source into a bitmap resource sized for the requested width and height.
 */
@RequiresApi(api = 28)
final class SourceBitmapDecoder {
    /**
     * One decoder per instance, reused for every decode call.
     */
    private final BitmapImageDecoderResourceDecoder decoder = new BitmapImageDecoderResourceDecoder();

    @Nullable
    Resource<Bitmap> decode(@NonNull ImageDecoder.Source source, int width, int height, @NonNull Options options) throws IOException {
        // IO errors from reading the source propagate to the caller.
        return decoder.decode(source, width, height, options);
    }
}
