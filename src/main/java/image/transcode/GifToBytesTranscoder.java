/*
 * Copies the bytes in a GifDrawable's buffer into a byte array resource, using
 * ByteBufferUtil.toBytes.
 */
package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.buffer.ByteArrayResource;

import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> resource, @NonNull Options options) {
        GifDrawable gifData = resource.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        // The GIF resource is not recycled here, so releasing it stays with the caller.
        return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
