/*
 * Keeps strings as files in one directory, bounded by a total byte size and a file count. Each key
 * maps to a file named after its hash code, and CacheStore tracks the byte total, file count and
 * last-use time of each file in memory. Those figures are seeded from disk on a background thread
 * when a store is created. put takes an overwritten file off the totals, writes it, then calls
 * admit, which evicts the least recently used files until the new one fits. getString refreshes a
 * file's use time and deletes expired content through remove; instances are shared per directory
 * and process through a static map.
 */
package app.cache;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.util.AppUtils;

public class FileCache {

    /**
     * Holds the cache's bookkeeping; the counters are atomics and the map is synchronized, so
     * calls from several threads update them without extra locking.
     */
    public static class CacheStore {

        /**
         * The counters start at zero and are filled by a background scan, so a put made right
         * after construction can run against partial totals.
         */
        public CacheStore(File dir, long maxSize, int maxCount) {
            this.dir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanAsync();
        }

        // 添加一个文件到缓存，并更新内存中保证的文件总大小等信息
        public static void admit(CacheStore cacheStore, File newFile) {
            // Example with maxSize 5,000,000: a total of 4,900,000 and a new file of 200,000 give
            // 5,100,000, so one 150,000-byte file is evicted, leaving 4,750,000 + 200,000 =
            // 4,950,000, and the second loop stops.
            int curCacheCount = cacheStore.fileCount.get();
            // 添加或者更新后的文件数量超过限制
            while (curCacheCount + 1 > cacheStore.maxCount) {
                // 那么将当前缓存区中修改时间最早的文件删除
                long freedSize = cacheStore.evictOldest();
                // 文件总大小减去 被删除的文件大小
                cacheStore.totalSize.addAndGet(-freedSize);
                // 文件数量减一
                curCacheCount = cacheStore.fileCount.addAndGet(-1);
            }
            // 文件数量加一
            cacheStore.fileCount.addAndGet(1);
            // 新文件总长度
            long newSize = newFile.length();
            // 当前内存中保存的所有文件总长度
            long curCacheSize = cacheStore.totalSize.get();
            // 如果超过最大长度，且还有文件可删
            while (curCacheSize + newSize > cacheStore.maxSize && !cacheStore.timestamps.isEmpty()) {
                // 将保存的文件中 最后一次修改时间最早的文件删除
                long freedSize = cacheStore.evictOldest();
                // 更新内存中保存的所有文件总长度
                curCacheSize = cacheStore.totalSize.addAndGet(-freedSize);
            }
            // 更新内存中保存的所有文件总长度
            cacheStore.totalSize.addAndGet(newSize);

            // Stamping the file and the map with the same current time makes the new entry the
            // newest, so it is evicted last.
            long currentTime = System.currentTimeMillis();
            newFile.setLastModified(currentTime);
            cacheStore.timestamps.put(newFile, currentTime);
        }

        /**
         * Each file's length is added to the byte total and its lastModified time seeds the map
         * used for eviction; when listFiles returns null, the counters are left unchanged.
         */
        private void scan() {
            int totalCount = 0;
            int totalSize = 0;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    totalSize += file.length();
                    totalCount++;
                    timestamps.put(file, file.lastModified());
                }
                this.totalSize.set(totalSize);
                this.fileCount.set(totalCount);
            }
        }

        public File dir; // 缓存目录
        public final long maxSize; //最大存储字节大小
        public final int maxCount; // 最大文件数量
        public final AtomicLong totalSize; // 当前缓存了多大的字节大小数据
        public final AtomicInteger fileCount; // 当前缓存的文件数量
        /**
         * Last-use time for each tracked file, and the only source evictOldest picks from; a file
         * on disk without an entry is never evicted.
         */
        public final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>()); // 文件修改时间

        /**
         * The name is the decimal hashCode of the key, so keys with equal hash codes share one
         * file, and negative hashes give names starting with '-'.
         */
        public final File fileFor(String key) {
            return new File(dir, String.valueOf(key.hashCode()));
        }

        public final void scanAsync() {
            new Thread(this::scan).start();
        }

        /**
         * Returns the length read before deleting, or 0 when the map is empty. The map entry is
         * dropped once the file is deleted or gone, and the caller subtracts the returned size itself.
         */
        public final long evictOldest() {
            if (timestamps.isEmpty()) return 0;

            File eldestFile = null;
            Long eldestTime = null;

            Set<Map.Entry<File, Long>> timestampsEntrySet = timestamps.entrySet();
            // Iterating the view of a synchronized map needs the map's own lock; with a strict
            // less-than, the first of several equal timestamps is kept as the eldest.
            synchronized(timestamps) {
                for (Map.Entry<File, Long> entry : timestampsEntrySet) {
                    if (eldestFile == null) {
                        eldestFile = entry.getKey();
                        eldestTime = entry.getValue();
                    } else {
                        Long ts = entry.getValue();
                        if (ts < eldestTime) {
                            eldestFile = entry.getKey();
                            eldestTime = ts;
                        }
                    }
                }
            }

            if (eldestFile != null) {
                long size = eldestFile.length();
                if (eldestFile.delete() || !eldestFile.exists()) {
                    timestamps.remove(eldestFile);
                }
                return size;
            }
            return 0;
        }
    }

    // 按缓存目录路径和进程号保存的实例
    public static final Map<String, FileCache> instances = new HashMap<>();

    public final CacheStore store;

    /**
     * The directory is created before the store is built, so the first scan lists a directory that
     * exists.
     */
    public FileCache(File dir, long maxSize, int maxCount) {
        //如果指定的文件路径不存在，并且没有创建文件夹，就抛异常
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        store = new CacheStore(dir, maxSize, maxCount);
    }

    /**
     * 返回缓存目录名为 "ACache" 的实例
     */
    public static FileCache getDefault(Context ctx) {
        return getNamed(ctx, "ACache");
    }

    /**
     * 自定义文件名字
     */
    public static FileCache getNamed(Context ctx, String cacheName) {
        File cacheDir = new File(ctx.getCacheDir(), cacheName);
        // With a count limit of Integer.MAX_VALUE, only the 5,000,000-byte size limit normally
        // triggers eviction for named caches.
        return getOrCreate(cacheDir, 5000000L, Integer.MAX_VALUE);
    }

    /**
     * 获取指定目录的缓存实例，同一目录和进程只创建一次
     *
     * @param maxSize  最大存储字节大小
     * @param maxCount 最大文件数量
     */
    public static FileCache getOrCreate(File cacheDir, long maxSize, int maxCount) {
        // The lookup key is the absolute path plus the process suffix, e.g.
        // "/data/cache/ACache_4321".
        FileCache cache = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (cache == null) {
            cache = new FileCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), cache);
        }
        return cache;
    }

    /**
     * Produces "_" followed by the current process id.
     */
    public static String getProcessSuffix() {
        return "_" + Process.myPid();
    }

    /**
     * 清除所有缓存文件
     */
    public void clear() {
        // The map, the byte total and the file count are reset before any file is deleted.
        store.timestamps.clear();
        store.totalSize.set(0);
        store.fileCount.set(0);
        // Files that fail to delete stay on disk but are no longer counted or tracked.
        File[] files = store.dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /******************     get string   *******************/
    /**
     * @param key 对应的 key
     * @return String or null
     */
    public String getString(String key) {
        // A null key gives an empty string, while a missing file gives null.
        if (key == null) {
            return "";
        }
        File file = store.fileFor(key);
        // A missing file returns before any timestamp is written, so misses leave eviction order
        // untouched.
        if (!file.exists())
            return null;
        long currentTime = System.currentTimeMillis();
        // Reading marks the key as most recently used, so eviction picks other entries first.
        file.setLastModified(currentTime);
        store.timestamps.put(file, currentTime);
        boolean removeFile = false;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String readString;
            int currentChar;
            StringBuilder stringBuilder = new StringBuilder();
            // The whole file is read one char at a time through FileReader, which decodes with the
            // platform default charset.
            while ((currentChar = br.read()) != -1) {
                stringBuilder.append((char) currentChar);
            }
            readString = stringBuilder.toString();
            // 已过期的数据删除文件并返回 null
            if (AppUtils.isExpired(readString.getBytes())) {
                removeFile = true;
                return null;
            } else {
                // 去掉第一个空格及其之前的前缀
                if (AppUtils.hasTimestampPrefix(readString.getBytes())) {
                    readString = readString.substring(readString.indexOf(' ') + 1);
                }
                return readString;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // Removal runs after the reader is closed and goes through remove, so the byte total,
            // count and map entry drop with the file.
            if (removeFile) {
                remove(key);
            }
        }
        // Reached only when reading throws an IOException.
        return null;
    }

    /******************  add string   *******************/
    /**
     * 保存 String 数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的String数据
     */
    public void put(String key, String value) {
        if (key == null) {
            return;
        }
        File file = store.fileFor(key);
        BufferedWriter bw = null;
        // An overwritten file's size, count and entry come off before the new one is admitted.
        uncount(file);
        try {
            bw = new BufferedWriter(new FileWriter(file), 1024);
            bw.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // Admission runs even when writing failed, counting whatever length the file then has
            // on disk.
            CacheStore.admit(store, file);
        }
    }

    /**
     * @param key 对应的 key
     * @return boolean
     */
    public boolean remove(String key) {
        // The totals change only if the file exists, and the returned value is the result of
        // delete.
        File file = store.fileFor(key);
        uncount(file);
        return file.delete();
    }

    /** Takes an existing file's size, count and usage entry off the store's totals. */
    private void uncount(File file) {
        if (file.exists()) {
            store.totalSize.addAndGet(-file.length());
            store.fileCount.addAndGet(-1);
            store.timestamps.remove(file);
        }
    }
}
