/*
 * Tests the transcoder registry with Glide resources. A Bitmap-to-bytes transcoder registered for
 * Bitmap and byte[] comes back as the same object. A Drawable-to-bytes transcoder built on it
 * turns a 4×3 red BitmapDrawable into PNG bytes. Decoding those bytes gives back a 4×3 bitmap.
 */
package image.transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TranscoderRegistryTest {

    @Test
    public void transcodesBitmapToBytes() {
        TranscoderRegistry registry = new TranscoderRegistry();
        // Glide's BitmapPoolAdapter keeps no bitmaps, so nothing is reused between steps.
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        // PNG is lossless, so the quality of 100 does not change the decoded size.
        ResourceTranscoder<Bitmap, byte[]> toBytes = new BitmapToBytesTranscoder(Bitmap.CompressFormat.PNG, 100);
        registry.register(Bitmap.class, byte[].class, toBytes);
        // The Drawable transcoder gets the bitmap transcoder passed in, so a BitmapDrawable ends
        // up as the same PNG bytes.
        registry.register(Drawable.class, byte[].class, new DrawableToBytesTranscoder(pool, toBytes, new GifToBytesTranscoder()));
        assertSame(toBytes, registry.getTranscoder(Bitmap.class, byte[].class));
        // Asking for Bitmap to Bitmap yields a one-step path of Bitmap.class itself, though no
        // such transcoder was registered.
        assertEquals(Collections.singletonList(Bitmap.class), registry.getTranscodePaths(Bitmap.class, Bitmap.class));

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(RuntimeEnvironment.getApplication().getResources())
                .transcode(new SimpleResource<>(bitmap), new Options());
        Resource<byte[]> bytes = registry.getTranscoder(Drawable.class, byte[].class)
                .transcode(new SimpleResource<Drawable>(drawable.get()), new Options());

        assertNotNull(bytes);
        // The resource's size must be its array length, since decoding reads exactly getSize()
        // bytes.
        assertEquals(bytes.get().length, bytes.getSize());
        Bitmap back = BitmapFactory.decodeByteArray(bytes.get(), 0, bytes.getSize());
        assertEquals(4, back.getWidth());
        assertEquals(3, back.getHeight());
    }
}
