/*
 * Implementations write their identifying bytes into the given digest. CHARSET reuses Glide's key
 * charset, so strings become the same bytes as in Glide's own keys.
 */
package core.load;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cache key: writes the bytes that identify it into a digest.
 */
public interface Key {
    Charset CHARSET = com.bumptech.glide.load.Key.CHARSET;

    void updateDigest(@NonNull MessageDigest messageDigest);
}
