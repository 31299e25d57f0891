/*
 * Holds a complaint count and a time string. The static methods save one instance in the app's
 * ACache as Gson JSON under the class's fully qualified name, so a later save replaces the earlier
 * one.
 */
package cn.soltenex.android.bean;

import android.text.TextUtils;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ComplainInfo {
    private int count;
    private String time;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The cache key is ComplainInfo.class.getName(), so renaming or moving this class makes
     * previously saved data unreachable.
     */
    public static void setComplainInfo(ComplainInfo complainInfo) {
        ACache.get(JiLibApplication.getInstance()).put(ComplainInfo.class.getName(), new Gson().toJson(complainInfo));
    }

    /**
     * Returns null when nothing is stored, when the stored text is empty, or when Gson fails to
     * parse it. Callers must handle null.
     */
    public static ComplainInfo getComplainInfo() {
        String result = ACache.get(JiLibApplication.getInstance()).getAsString(ComplainInfo.class.getName());
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new Gson().fromJson(result, new TypeToken<ComplainInfo>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
