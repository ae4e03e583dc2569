/*
 * Exercises FileCache under the Robolectric cache directory. It covers the shared default instance
 * and values with an expiry prefix. It also covers caches made by getOrCreate with a byte limit
 * (second argument) or a count limit (third argument). Each limit test uses its own folder name,
 * so entries written by other tests never count against its limits. The Timeout rule ends any test
 * that runs past ten seconds.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    /**
     * The Robolectric application context, whose cache directory holds every cache made here.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** Robolectric's @Test(timeout) only interrupts, which a busy loop never sees; this rule gives up on the test. */
    @Rule
    public final Timeout timeout = Timeout.seconds(10);

    @Test
    public void putGetClear() {
        // getDefault is called afresh on the following lines, and values written through one call
        // are read through another, so every call must reach the same stored data.
        FileCache cache = FileCache.getDefault(ctx);
        cache.put("melrivo_cache", "{\"a\":1}");
        FileCache.getDefault(ctx).put("kyc_name_key", "Anne-Marie Li");
        assertEquals("{\"a\":1}", FileCache.getDefault(ctx).getString("melrivo_cache"));
        assertEquals("Anne-Marie Li", cache.getString("kyc_name_key"));
        // Line breaks, including a trailing one, must come back unchanged.
        cache.put("lines", "a\nb\n");
        assertEquals("a\nb\n", cache.getString("lines"));
        cache.clear();
        assertNull(cache.getString("melrivo_cache"));
        assertNull(cache.getString("kyc_name_key"));
    }

    @Test
    public void expiryPrefix() {
        FileCache cache = FileCache.getDefault(ctx);
        long now = System.currentTimeMillis();
        // Each value is written as a millisecond timestamp, a hyphen, a lifetime of 60, a space
        // and then the value. The first is stamped now and reads back as "v1" without its prefix.
        // The second is stamped 120000 ms ago and reads as null.
        cache.put("live", now + "-60 v1");
        cache.put("old", (now - 120000) + "-60 v2");
        // A value containing a hyphen and a space but no leading timestamp comes back whole.
        cache.put("name", "Christopherso-Li Wu");
        assertEquals("v1", cache.getString("live"));
        assertNull(cache.getString("old"));
        assertEquals("Christopherso-Li Wu", cache.getString("name"));
    }

    @Test
    public void overwriteKeepsItsValue() {
        // The byte limit is 30. Four ten-byte writes to one key would total 40 if every overwrite
        // were counted anew, which would evict the key itself. The value survives only if the
        // key's bytes are counted once.
        FileCache cache = FileCache.getOrCreate(new File(ctx.getCacheDir(), "overwrite"), 30, Integer.MAX_VALUE);
        for (int i = 0; i < 4; i++) cache.put("cfg", "0123456789");
        assertEquals("0123456789", cache.getString("cfg"));
    }

    /** A read of a missing key leaves nothing for eviction to stick on. */
    @Test
    public void missingKeyReadThenFullCache() throws InterruptedException {
        // A 20-byte limit holds two ten-byte values, so the third put must evict something. The
        // missed read must not leave an entry that eviction picks instead of a real one, or k3
        // would be pushed out.
        FileCache cache = FileCache.getOrCreate(new File(ctx.getCacheDir(), "missing"), 20, Integer.MAX_VALUE);
        assertNull(cache.getString("not-there-yet"));
        // Puts the later writes at a later clock time than the missed read.
        Thread.sleep(5);
        cache.put("k1", "0123456789");
        cache.put("k2", "0123456789");
        cache.put("k3", "0123456789");
        assertEquals("0123456789", cache.getString("k3"));
    }

    /** A removed key leaves nothing for eviction to stick on, and its bytes are no longer counted. */
    @Test
    public void removedKeyThenFullCache() {
        FileCache cache = FileCache.getOrCreate(new File(ctx.getCacheDir(), "removed"), 20, Integer.MAX_VALUE);
        cache.put("k0", "0123456789");
        // remove answers true for a key that is present.
        assertTrue(cache.remove("k0"));
        // With k0's ten bytes no longer counted, k1 and k2 exactly fill the 20-byte limit and both
        // stay.
        cache.put("k1", "0123456789");
        cache.put("k2", "0123456789");
        assertEquals("0123456789", cache.getString("k1"));
        assertEquals("0123456789", cache.getString("k2"));
    }

    /** A cleared cache counts from zero again, so the count limit keeps the newest two. */
    @Test
    public void clearThenCountLimit() {
        // There is no byte limit, only a count limit of two entries.
        FileCache cache = FileCache.getOrCreate(new File(ctx.getCacheDir(), "counted"), Long.MAX_VALUE, 2);
        cache.put("a", "1");
        cache.put("b", "2");
        cache.clear();
        cache.put("c", "3");
        cache.put("d", "4");
        // After clear, c and d are the first two entries counted, so c is not evicted.
        assertEquals("3", cache.getString("c"));
    }

    /** A value over the byte limit, or an entry whose file is gone from disk, leaves eviction nothing to stick on. */
    @Test
    public void oversizeValueAndDeletedFile() throws InterruptedException {
        FileCache cache = FileCache.getOrCreate(new File(ctx.getCacheDir(), "oversize"), 20, Integer.MAX_VALUE);
        Thread.sleep(200); // the constructor's scan of the empty folder is done
        // A 25-byte value exceeds the 20-byte limit, yet it is still readable straight after the
        // put.
        cache.put("big", "0123456789012345678901234");
        assertEquals("0123456789012345678901234", cache.getString("big"));
        cache.put("k0", "0123456789");
        // The package-visible store gives the file behind k0; deleting it leaves an entry whose
        // file is gone.
        assertTrue(cache.store.fileFor("k0").delete());
        Thread.sleep(5);
        cache.put("k1", "0123456789");
        cache.put("k2", "0123456789");
        // k2, the newest entry, must survive the eviction forced by k1 and k2.
        assertEquals("0123456789", cache.getString("k2"));
    }
}
