/*
 * Glide decoder for API 28 and up that turns an InputStream into a Bitmap through ImageDecoder. It
 * copies the whole stream into a ByteBuffer and wraps that as an ImageDecoder source. That source,
 * the target size and the options then go to SourceBitmapDecoder.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.util.ByteBufferUtil;

@RequiresApi(api = 28)
public final class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final SourceBitmapDecoder decoder = new SourceBitmapDecoder();

    @Override
    public boolean handles(@NonNull InputStream inputStream, @NonNull Options options) throws IOException {
        // Accepts every stream without reading from it.
        return true;
    }

    @Override
    @Nullable
    public Resource<Bitmap> decode(@NonNull InputStream inputStream, int width, int height, @NonNull Options options) throws IOException {
        return this.decoder.decode(ImageDecoder.createSource(ByteBufferUtil.fromStream(inputStream)), width, height, options);
    }
}
