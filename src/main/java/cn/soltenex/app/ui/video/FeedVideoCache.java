/*
 * Holds one process-wide ExoPlayer SimpleCache that init creates lazily; cache() and cachedBytes
 * read it. Until init succeeds, cache() returns null and cachedBytes returns -1. Double-checked
 * locking on a volatile field means concurrent init calls create at most one cache. shortUrl is a
 * logging helper that keeps only the last path segment.
 */
package cn.soltenex.app.ui.video;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import timber.log.Timber;

/**
 * 视频播放的 SimpleCache 单例。
 *
 * - 应用级 SimpleCache：所有调用方共享同一个实例。
 * - LRU 上限 512MB：超限自动驱逐最近最少用的数据。
 * - 目录 cacheDir/feed_video_exo。
 * - {@link #init(Context)} 时异步删除旧 cacheDir/feed_video 残留数据，释放磁盘。
 */
public final class FeedVideoCache {

    /**
     * 512 * 1024 * 1024 = 536,870,912 bytes; the L suffix keeps the product in long.
     */
    private static final long MAX_BYTES = 512L * 1024 * 1024;
    private static final String CACHE_DIR = "feed_video_exo";
    private static final String LEGACY_DIR = "feed_video";

    private static volatile SimpleCache sCache;

    private FeedVideoCache() {
    }

    public static void init(Context context) {
        // A null context returns without creating anything, so a later call can still initialise.
        if (sCache != null || context == null) {
            return;
        }
        synchronized (FeedVideoCache.class) {
            // Rechecked under the lock, because another thread may have created the cache while
            // this one waited.
            if (sCache != null) {
                return;
            }
            try {
                Context app = context.getApplicationContext();
                File cacheDir = new File(app.getCacheDir(), CACHE_DIR);
                // 清理旧缓存目录（如有残留），异步执行避免阻塞
                File legacy = new File(app.getCacheDir(), LEGACY_DIR);
                if (legacy.isDirectory()) {
                    // Deletion runs off the calling thread and touches a different directory, so
                    // cache creation does not wait for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            deleteRecursively(legacy);
                        }
                    }, "fv-legacy-clean").start();
                }
                // If the constructor throws, sCache stays null and the next init call tries again.
                sCache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(MAX_BYTES));
                Timber.i("FeedVideoCache: simplecache ready dir=%s max=%dMB",
                        CACHE_DIR, MAX_BYTES / (1024 * 1024));
            } catch (Exception e) {
                Timber.w(e, "FeedVideoCache: simplecache init fail");
            }
        }
    }

    public static SimpleCache cache() {
        return sCache;
    }

    /**
     * 返回 url 在 cache 中从偏移 0 开始的连续已缓存字节数；缓存未就绪、url 为空或出错时返回 -1。
     */
    public static long cachedBytes(String url) {
        SimpleCache c = sCache;
        if (c == null || url == null) {
            return -1L;
        }
        try {
            // length 取 Long.MAX_VALUE 表示不限长度（最多返回到第一个空洞前）；未缓存时结果为负，取 0
            return Math.max(0L, c.getCachedLength(url, 0L, Long.MAX_VALUE));
        } catch (Exception e) {
            return -1L;
        }
    }

    public static String shortUrl(String url) {
        if (url == null) {
            return "";
        }
        int slash = url.lastIndexOf('/');
        return (slash < 0 || slash >= url.length() - 1) ? url : url.substring(slash + 1);
    }

    private static void deleteRecursively(File f) {
        // Children are removed before their parent, because File.delete fails on a non-empty
        // directory.
        if (f == null || !f.exists()) return;
        // listFiles returns null for a plain file, so files go straight to delete.
        File[] list = f.listFiles();
        if (list != null) {
            for (File c : list) {
                deleteRecursively(c);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        f.delete();
    }
}
