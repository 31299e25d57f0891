/*
 * Preloads cover image URLs into Glide's disk cache before lists show them. URLs come from loaded
 * plate lists (now or after DEFER_MS), from plate lists serialised on disk, from banners, or from
 * a single image list. Every path ends in warm, which runs on the caller's thread or on the main
 * thread via sHandler. warm skips any URL already in the shared insertion-ordered sWarmed set,
 * starts at most MAX_PER_WARM new preloads per call, and then trims the set to MAX_REMEMBERED,
 * dropping the oldest entries first. Disk reads run on one background thread, one task after
 * another, and hand their URLs back to the main thread.
 */
package cn.soltenex.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * 列表封面预热器：把各板块首屏封面提前交给 Glide preload，写入磁盘缓存。
 *
 * <ul>
 *   <li>仅预热"未隐藏"图（is_hide != "1"），每板块前 {@value #PER_PLATE} 条。</li>
 *   <li>已预热的 URL 记录在静态集合中，跳过重复 preload。</li>
 *   <li>单次最多派发 {@value #MAX_PER_WARM} 张；集合超过 {@value #MAX_REMEMBERED} 条后
 *       剔除最早加入的。</li>
 * </ul>
 */
public final class JImageWarmer {

    private JImageWarmer() {}

    /** 每板块预热前 N 条 */
    private static final int PER_PLATE = 10;

    /** 单次调用最多派发多少图 */
    private static final int MAX_PER_WARM = 240;

    /** sWarmed 大小上限，超过后剔最早 */
    private static final int MAX_REMEMBERED = 600;

    /** 已 warm 过的 URL 集合 — 跳过避免重复 preload */
    private static final Set<String> sWarmed = Collections.synchronizedSet(new LinkedHashSet<>());

    /** 主线程 Handler — 用于延时派发及从磁盘线程切回主线程 */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** 单线程 disk-read executor，见 {@link #warmPlatesFromDisk}。 */
    private static final ExecutorService sDiskExecutor = Executors.newSingleThreadExecutor();

    /**
     * 直接从已加载的板块列表中提取首屏封面并预热。
     * 与 {@link #warmPlatesFromDisk} 共享 sWarmed 集合去重。
     */
    public static void warmPlates(Context context, List<IndexConfig> arrayList) {
        // A null context or null list is tolerated here, because collectPlates and warm both
        // return early on them.
        warm(context, collectPlates(arrayList, PER_PLATE));
    }

    /** {@link #warmPlatesLater} 延后派发的时间 (ms) */
    private static final long DEFER_MS = 2_000L;

    /** 提取首屏封面 URL，延后 {@link #DEFER_MS} ms 再在主线程派发预热。 */
    public static void warmPlatesLater(Context context, List<IndexConfig> arrayList) {
        if (context == null) return;
        // The application context is captured so the delayed task does not hold on to an activity.
        Context appCtx = context.getApplicationContext();
        // URLs are copied out now, so changes to the caller's list during the delay do not affect
        // what gets warmed.
        final List<String> urls = collectPlates(arrayList, PER_PLATE);
        if (urls.isEmpty()) return;
        sHandler.postDelayed(new Runnable() {
            @Override public void run() {
                warm(appCtx, urls);
            }
        }, DEFER_MS);
    }

    /**
     * 从磁盘读取各板块缓存的列表（文件 "platepicobjects" + 板块 id），提取首屏封面后切回主线程预热。
     *
     * <p>磁盘 IO 走单线程 executor，不阻塞 UI。
     */
    public static void warmPlatesFromDisk(Context context, List<Long> plateIds) {
        if (context == null || plateIds == null || plateIds.isEmpty()) return;
        Context appCtx = context.getApplicationContext();
        // The ids are copied so that the caller can change its list while the background task
        // runs.
        final List<Long> ids = new ArrayList<>(plateIds);
        sDiskExecutor.execute(new Runnable() {
            @Override public void run() {
                List<String> urls = new ArrayList<>();
                for (Long id : ids) {
                    ObjectInputStream ois = null;
                    try {
                        // Each plate is read from its own file; a missing file or a failed
                        // deserialisation skips only that plate.
                        ois = new ObjectInputStream(appCtx.openFileInput("platepicobjects" + id));
                        Object obj = ois.readObject();
                        if (obj instanceof List) {
                            // If the list holds other element types, collectPlates throws a
                            // ClassCastException. That exception is caught below before any of
                            // that plate's URLs are added.
                            List<IndexConfig> list = castConfigList(obj);
                            urls.addAll(collectPlates(list, PER_PLATE));
                        }
                    } catch (Exception ignore) {
                        // 单板块磁盘读失败不影响其他
                    } finally {
                        if (ois != null) {
                            try { ois.close(); } catch (IOException ignore) {}
                        }
                    }
                }
                if (urls.isEmpty()) return;
                // 切回主线程派发
                sHandler.post(new Runnable() {
                    @Override public void run() {
                        warm(appCtx, urls);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static List<IndexConfig> castConfigList(Object obj) {
        return (List<IndexConfig>) obj;
    }

    /**
     * 把 banner 列表中各项的 pic 预热到 Glide 缓存；空项和空 URL 跳过。
     *
     * @param context  调用方上下文（内部会取 ApplicationContext）
     * @param banners  banner 列表
     */
    public static void warmBanners(Context context, List<JServerImage> banners) {
        if (banners == null || banners.isEmpty()) return;
        List<String> urls = new ArrayList<>();
        for (JServerImage img : banners) {
            if (img == null) continue;
            String pic = img.getPic();
            if (pic != null && !pic.isEmpty()) {
                urls.add(pic);
            }
        }
        warm(context, urls);
    }

    /**
     * 提取列表中前 N 张未隐藏图的 home_page_img 并预热。
     *
     * <p>跳过 is_hide == "1" 的图；经 {@link #warm(Context, List)} 去重并受总量上限约束。
     *
     * @param context      调用方上下文（内部会取 ApplicationContext）
     * @param list         首页图片列表 — 本类只读取 home_page_img 字段
     * @param maxCount     最多补热前 N 张（不含隐藏图跳过的）
     */
    public static void warmImages(Context context, List<IndexConfigImg> list, int maxCount) {
        List<String> urls = new ArrayList<>();
        if (list != null) {
            for (IndexConfigImg img : list) {
                // maxCount counts only URLs actually added: hidden, null and blank items do not
                // use up the limit. A maxCount of 0 or less warms nothing.
                if (urls.size() >= maxCount) break;
                if (img == null) continue;
                if ("1".equals(img.getIs_hide())) continue;
                String url = img.getHome_page_img();
                if (url != null && !url.isEmpty()) {
                    urls.add(url);
                }
            }
        }
        warm(context, urls);
    }

    /**
     * Takes up to perPlate visible, non-blank URLs from each plate, in list order. For example, a
     * plate whose first 12 items include 2 hidden ones contributes the first 10 visible items. A
     * duplicate URL is kept here and is removed later in warm.
     */
    private static List<String> collectPlates(List<IndexConfig> arrayList, int perPlate) {
        List<String> urls = new ArrayList<>();
        if (arrayList == null) return urls;
        for (IndexConfig cfg : arrayList) {
            if (cfg == null || cfg.getData() == null) continue;
            int taken = 0;
            for (IndexConfigImg img : cfg.getData()) {
                if (taken >= perPlate) break;
                if (img == null) continue;
                if ("1".equals(img.getIs_hide())) continue;
                String url = img.getHome_page_img();
                if (url == null || url.isEmpty()) continue;
                urls.add(url);
                taken++;
            }
        }
        return urls;
    }

    private static void warm(Context context, List<String> urls) {
        if (urls == null || urls.isEmpty() || context == null) return;
        Context appCtx = context.getApplicationContext();
        int dispatched = 0;
        for (String url : urls) {
            // Only newly dispatched URLs count toward the cap. The cap is checked before add, so
            // URLs past it are not remembered and can be warmed by a later call.
            if (dispatched >= MAX_PER_WARM) break;
            // add returns false for a URL already remembered, whether it was seen in an earlier
            // call or earlier in this same list.
            if (!sWarmed.add(url)) continue; // 已 warm 过
            // preload fetches into Glide's caches without any target view.
            Glide.with(appCtx)
                    .load(url)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .preload();
            dispatched++;
        }
        if (dispatched > 0) {
            Timber.i("SubTabLoad: image warm fired=%d remembered=%d", dispatched, sWarmed.size());
        }
        // 防 sWarmed 无限增长 — 超限时逐个剔除最早加入的
        synchronized (sWarmed) {
            // Iterating a synchronized set requires holding its lock. Insertion order makes the
            // first element the eldest; for example, 650 entries lose their 50 earliest, and those
            // URLs can then be warmed again.
            while (sWarmed.size() > MAX_REMEMBERED) {
                String eldest = sWarmed.iterator().next();
                sWarmed.remove(eldest);
            }
        }
    }
}
