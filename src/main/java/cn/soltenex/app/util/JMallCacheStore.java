/*
 * Stores four lists (point charges, favourite charges, DY charges and prizes) as Gson JSON strings
 * in ACache, each under its own fixed key, and reads them back. Every save goes through save, and
 * every load goes through loadRaw and then parses the JSON. A load returns an empty list instead
 * of null when the key is missing, the value is empty or unparsable, or the JSON parses to null.
 */
package cn.soltenex.app.util;

import android.text.TextUtils;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.Prize;
import cn.soltenex.android.bean.response.ResActivityCharge;
import cn.soltenex.android.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/*
Mall data cache (Gson JSON on ACache) holding the last-seen lists.
 */
public final class JMallCacheStore {

    /**
     * Loads only read these exact keys, so renaming one makes data already stored under the old
     * key unreachable, and the matching load then returns an empty list.
     */
    private static final String KEY_POINT = "mall_point_charges_v1";
    private static final String KEY_FAV = "mall_fav_charges_v1";
    private static final String KEY_DY = "mall_dy_charges_v1";
    private static final String KEY_PRIZE = "mall_prizes_v1";

    private JMallCacheStore() {
    }

    /**
     * A null list is skipped, so whatever is already stored under the key stays. An empty list is
     * stored as a JSON array and loads back as an empty list. Serialization or cache errors are
     * printed and swallowed, so the caller gets no sign that the write failed.
     */
    private static void save(String key, Object data) {
        if (data == null) {
            return;
        }
        try {
            String json = new Gson().toJson(data);
            ACache.get(JiLibApplication.getInstance()).put(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns both a missing entry and an empty string into null, so each loader needs only one
     * check before parsing.
     */
    private static String loadRaw(String key) {
        String json = ACache.get(JiLibApplication.getInstance()).getAsString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return json;
    }

    public static void savePointCharges(List<ResActivityCharge> list) {
        save(KEY_POINT, list);
    }

    public static List<ResActivityCharge> loadPointCharges() {
        String json = loadRaw(KEY_POINT);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
            // ResActivityCharge objects rather than generic maps. Malformed JSON lands in the
            // catch and yields an empty list.
            List<ResActivityCharge> list =
                    new Gson().fromJson(json, new TypeToken<List<ResActivityCharge>>() {
                    }.getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void saveFavCharges(List<FavCharge> list) {
        save(KEY_FAV, list);
    }

    public static List<FavCharge> loadFavCharges() {
        String json = loadRaw(KEY_FAV);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<FavCharge> list =
                    new Gson().fromJson(json, new TypeToken<List<FavCharge>>() {
                    }.getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void saveDyCharges(List<FavDYCharge> list) {
        save(KEY_DY, list);
    }

    public static List<FavDYCharge> loadDyCharges() {
        String json = loadRaw(KEY_DY);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<FavDYCharge> list =
                    new Gson().fromJson(json, new TypeToken<List<FavDYCharge>>() {
                    }.getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void savePrizes(List<Prize> list) {
        save(KEY_PRIZE, list);
    }

    public static List<Prize> loadPrizes() {
        String json = loadRaw(KEY_PRIZE);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<Prize> list =
                    new Gson().fromJson(json, new TypeToken<List<Prize>>() {
                    }.getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
