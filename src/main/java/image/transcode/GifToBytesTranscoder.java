package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.buffer.ByteArrayResource;

import image.util.ByteBufferUtil;

import java.nio.ByteBuffer;

import image.load.Options;

import image.engine.Resource;

import image.gif.GifDrawable;

public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> resource, @NonNull Options options) {
        GifDrawable gifData = resource.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        // Bytes come from the GIF's buffer, and the source resource is not recycled here.
        return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
