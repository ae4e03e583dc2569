/*
 * Covers several small helpers in one test: the digest an ObjectKey writes, equality of keys, a
 * matcher that never matches, a list pool that clears what it hands back, and a buffer rewinder
 * that resets the position.
 */
package cache.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import app.buffer.ByteBufferRewinder;
import app.pool.ObjectPools;
import core.load.DataOrigin;
import core.match.NeverMatcher;

@RunWith(RobolectricTestRunner.class)
public class KeyMatcherPoolTest {

    @Test
    public void keyDigestMatcherPoolAndBytes() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        new ObjectKey("user/42").updateDigest(digest);
        EmptySignature.getInstance().updateDigest(digest);
        // The key adds exactly the UTF-8 bytes of "user/42" and EmptySignature adds nothing, so
        // the result equals a plain SHA-256 of that string.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("user/42".getBytes(StandardCharsets.UTF_8)),
                digest.digest());
        assertEquals(new ObjectKey("a"), new ObjectKey("a"));

        // The never matcher answers false even for a remote origin and a non-null value.
        assertFalse(NeverMatcher.<String>neverMatcherFactory().create(DataOrigin.REMOTE, false).matches("x", null));

        Pools.Pool<List<String>> pool = ObjectPools.createListPool(2);
        List<String> list = pool.acquire();
        list.add("x");
        // The pool has room for two lists, so the release is accepted.
        assertTrue(pool.release(list));
        // The same list comes back from acquire, and it has been emptied.
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());

        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{1, 2, 3});
        buffer.get();
        // After one get the position is 1, and the rewinder's buffer is back at 0.
        assertEquals(0, new ByteBufferRewinder.Factory().build(buffer).get().position());
    }
}
