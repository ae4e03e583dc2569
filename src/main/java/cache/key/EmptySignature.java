package cache.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import core.load.Key;

/**
 * A {@link Key} implementation that leaves
 * the given {@link MessageDigest} unchanged.
 */
public final class EmptySignature implements Key {
    /**
     * The private constructor keeps this the only instance, so Object's identity equality is
     * enough. No bytes reach the digest.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
        // Do nothing.
    }

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
