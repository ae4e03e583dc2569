/*
 * Glide Resource around a byte array: get() hands out the stored array, getSize() reports its
 * length in bytes, and recycle() has nothing to release.
 */
package app.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import util.ResourceUtils;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    @Override
    public void recycle() {
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    public ByteArrayResource(byte[] bytes) {
        this.bytes = ResourceUtils.checkNotNull(bytes);
    }

    @Override
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    @NonNull
    public byte[] get() {
        return this.bytes;
    }
}
