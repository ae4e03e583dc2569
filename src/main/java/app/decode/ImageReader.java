/*
 * Abstracts an image source that Glide header parsers and BitmapFactory can read more than once.
 * The descriptor reader, for API 21 and up, and the stream reader each answer image type and
 * orientation through ImageHeaderParserUtils with the shared parser list and ArrayPool. Both
 * decode through BitmapFactory. Each query and decode goes back to the start of its source first,
 * so callers may mix them in any order.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import util.ResourceUtils;

interface ImageReader {
    @Nullable
    Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

    void close();

    ImageHeaderParser.ImageType getImageType() throws IOException;

    int getOrientation() throws IOException;

    /**
     * Its close() does nothing, so the descriptor is never closed by this reader.
     */
    @RequiresApi(21)
    public static final class ParcelImageReader implements ImageReader {
        private final ArrayPool arrayPool;
        private final List<ImageHeaderParser> parsers;
        private final ParcelFileDescriptorRewinder parcelRewinder;

        /**
         * parsers and arrayPool go through ResourceUtils.checkNotNull. The descriptor is wrapped
         * in Glide's rewinder so its read offset can return to the start.
         */
        ParcelImageReader(ParcelFileDescriptor parcelFileDescriptor, List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
            this.arrayPool = ResourceUtils.checkNotNull(arrayPool);
            this.parsers = ResourceUtils.checkNotNull(parsers);
            this.parcelRewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public int getOrientation() throws IOException {
            // The rewinder itself goes to the parser utils here. The stream version passes the
            // result of rewindAndGet() instead.
            return ImageHeaderParserUtils.getOrientation(this.parsers, this.parcelRewinder, this.arrayPool);
        }

        @Override
        @Nullable
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            // rewindAndGet() moves back to the start before decoding. BitmapFactory returns null
            // when the data cannot be decoded, or when the options only ask for bounds.
            return BitmapFactory.decodeFileDescriptor(this.parcelRewinder.rewindAndGet().getFileDescriptor(), null, options);
        }

        @Override
        public void close() {
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(this.parsers, this.parcelRewinder, this.arrayPool);
        }
    }

    /**
     * Header lookups and decoding each go through streamRewinder.rewindAndGet() rather than the raw stream.
     */
    public static final class StreamImageReader implements ImageReader {
        private final ArrayPool arrayPool;
        private final List<ImageHeaderParser> parsers;
        private final InputStreamRewinder streamRewinder;

        /**
         * InputStreamRewinder buffers the stream with arrays from arrayPool, so later reads can
         * reset to the beginning.
         */
        StreamImageReader(InputStream inputStream, List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
            this.arrayPool = ResourceUtils.checkNotNull(arrayPool);
            this.parsers = ResourceUtils.checkNotNull(parsers);
            this.streamRewinder = new InputStreamRewinder(inputStream, arrayPool);
        }

        @Override
        public int getOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(this.parsers, this.streamRewinder.rewindAndGet(), this.arrayPool);
        }

        @Override
        @Nullable
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            // Decoding reads from the rewound stream, so earlier header lookups do not consume
            // bytes that BitmapFactory needs.
            return BitmapFactory.decodeStream(this.streamRewinder.rewindAndGet(), null, options);
        }

        @Override
        public void close() {
            // Calls the rewinder's fixMarkLimits rather than closing anything, so the underlying
            // stream stays open.
            this.streamRewinder.fixMarkLimits();
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(this.parsers, this.streamRewinder.rewindAndGet(), this.arrayPool);
        }
    }
}
