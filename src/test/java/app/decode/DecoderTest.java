/*
 * Decodes PNG bytes made in-process through StreamBitmapDecoder and through
 * ImageReader.StreamImageReader with a header parser. It also wraps a drawable with
 * DrawableDecoder. The HeapImageDecoder shadow, installed through @Config, routes ImageDecoder
 * creation on API 30 and up through a heap copy of the buffer, so decoding from a direct buffer
 * also works under Robolectric.
 */
package app.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;

import app.resource.drawable.DrawableDecoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecoderTest.HeapImageDecoder.class)
public class DecoderTest {

    /** Robolectric's ImageDecoder reads only heap buffers; a device also reads direct ones. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class HeapImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 30)
        protected static ImageDecoder nCreate(ByteBuffer buffer, int position, int limit, boolean preferAnimation,
                ImageDecoder.Source source) throws IOException {
            // Copies the buffer from position 0 up to its limit into a new heap buffer of the same
            // size. duplicate() leaves the caller's position and limit untouched. Because the copy
            // has the same layout, the position and limit arguments still point at the same bytes.
            ByteBuffer heap = ByteBuffer.allocate(buffer.limit());
            heap.put((ByteBuffer) buffer.duplicate().position(0));
            return ShadowImageDecoder.nCreate(heap, position, limit, preferAnimation, source);
        }
    }

    private static byte[] png(int w, int h) {
        // A solid blue ARGB_8888 bitmap of the requested size, compressed to PNG.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    @Test
    public void decodesStreamDrawableAndHeader() throws Exception {
        // The requested 8 by 6 equals the source size, so the decoded bitmap must keep those
        // dimensions.
        Resource<Bitmap> bitmap = new StreamBitmapDecoder()
                .decode(new ByteArrayInputStream(png(8, 6)), 8, 6, new Options());
        assertEquals(8, bitmap.get().getWidth());
        assertEquals(6, bitmap.get().getHeight());

        Drawable drawable = new ColorDrawable(Color.GREEN);
        Resource<Drawable> wrapped = new DrawableDecoder().decode(drawable, 1, 1, new Options());
        assertNotNull(wrapped.get());
        // getResourceClass gives the drawable's runtime class, ColorDrawable, not the declared
        // Drawable type.
        assertSame(ColorDrawable.class, wrapped.getResourceClass());

        ImageReader reader = new ImageReader.StreamImageReader(new ByteArrayInputStream(png(5, 7)),
                Collections.<ImageHeaderParser>singletonList(new DefaultImageHeaderParser()), new LruArrayPool());
        // The header parser reads PNG_A from the bytes png() writes for an ARGB_8888 bitmap.
        assertEquals(ImageHeaderParser.ImageType.PNG_A, reader.getImageType());
        // The bitmap decoded through the reader keeps the source height of 7 from png(5, 7).
        assertEquals(7, reader.decodeBitmap(new BitmapFactory.Options()).getHeight());
    }
}
