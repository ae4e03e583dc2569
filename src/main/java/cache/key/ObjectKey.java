/*
 * Cache key wrapping any non-null object: equality and hash follow the wrapped object, while the
 * digest is fed the bytes of its toString in the Key's CHARSET. Two objects that are equal but
 * print differently therefore digest differently.
 */
package cache.key;

import androidx.annotation.NonNull;

import util.ResourceUtils;

import java.security.MessageDigest;

import core.load.Key;

public final class ObjectKey implements Key {

    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = ResourceUtils.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object=" + object
                + '}';
    }
}
