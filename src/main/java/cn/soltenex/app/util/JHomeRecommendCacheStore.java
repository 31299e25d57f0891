/*
 * Persists the home recommendation list as Gson JSON in ACache, under a key suffixed with the
 * current plate bucket, so each bucket reads and writes its own entry. save ignores null or empty
 * lists and swallows write errors. load always returns a list, possibly empty, and clears gameInfo
 * on every item it returns.
 */
package cn.soltenex.app.util;

import android.text.TextUtils;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.cache.ACache;
import cn.soltenex.android.util.JCacheIdentity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐列表的本地缓存（JSON 存于 ACache）。
 * <p>
 * 键后缀取自 {@link JCacheIdentity#plateBucket()}，按当前板块集合分桶；读取时清空各项的 gameInfo。
 */
public final class JHomeRecommendCacheStore {
    private static final String KEY = "home_recommend_v59_json";

    private JHomeRecommendCacheStore() {}

    private static String bucketedKey() {
        return KEY + JCacheIdentity.plateBucket();
    }

    public static void save(List<IndexConfigImg> items) {
        // An empty or null list never overwrites the entry, so the previously cached list stays
        // readable.
        if (items == null || items.isEmpty()) return;
        try {
            ACache cache = ACache.get(JiLibApplication.getInstance());
            cache.put(bucketedKey(), new Gson().toJson(items));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<IndexConfigImg> load() {
        ACache cache = ACache.get(JiLibApplication.getInstance());
        String json = cache.getAsString(bucketedKey());
        // A missing entry yields a new empty list rather than null.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            List<IndexConfigImg> list = new Gson().fromJson(json, new TypeToken<List<IndexConfigImg>>() {}.getType());
            // Gson yields null for JSON such as "null", so this also returns an empty list.
            if (list == null) return new ArrayList<>();
            for (IndexConfigImg x : list) {
                x.setGameInfo(null);
            }
            return list;
        } catch (Exception e) {
            // JSON that fails to parse is treated like a missing entry.
            return new ArrayList<>();
        }
    }
}
