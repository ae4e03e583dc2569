package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void putGetClear() {
        FileCache cache = FileCache.getDefault(ctx);
        cache.put("melrivo_cache", "{\"a\":1}");
        FileCache.getInstance(ctx).put2("kyc_name_key", "Anne-Marie Li");
        assertEquals("{\"a\":1}", FileCache.getInstance(ctx).getString("melrivo_cache"));
        assertEquals("Anne-Marie Li", cache.getString("kyc_name_key"));
        cache.clear();
        assertNull(cache.getString("melrivo_cache"));
        assertNull(cache.getString("kyc_name_key"));
    }

    @Test
    public void expiryPrefix() {
        FileCache cache = FileCache.getDefault(ctx);
        long now = System.currentTimeMillis();
        cache.put("live", now + "-60 v1");
        cache.put("old", (now - 120000) + "-60 v2");
        cache.put("name", "Christopherso-Li Wu");
        assertEquals("v1", cache.getString("live"));
        assertNull(cache.getString("old"));
        assertEquals("Christopherso-Li Wu", cache.getString("name"));
    }
}
