/*
 * Decides entry visibility from an int switch and a comma-separated module list, and turns a
 * search-word string into a list. The setters and getters map null to the empty string, so has and
 * getSearchWordList never split null. showV58Entry requires both the switch check and a module
 * lookup.
 */
package cn.soltenex.android.bean;

import java.util.ArrayList;
import java.util.List;

public class V59ControlBean {
    // V59 入口控制
    public static final String MODULE_HOME = "home";
    public static final String MODULE_LIB = "lib";
    public static final String MODULE_LOOK = "look";
    public static final String MODULE_HOME_V58 = "home_v58";

    private int is_open;
    private String modules = "";
    private String search_words = "";

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public String getModules() {
        return modules == null ? "" : modules;
    }

    public void setModules(String modules) {
        this.modules = modules == null ? "" : modules;
    }

    public String getSearch_words() {
        return search_words == null ? "" : search_words;
    }

    public void setSearch_words(String search_words) {
        this.search_words = search_words == null ? "" : search_words;
    }

    public List<String> getSearchWordList() {
        List<String> words = new ArrayList<>();
        String raw = getSearch_words();
        // Splits on ASCII and full-width commas and semicolons. For example, "a, b；；c" gives "a",
        // " b", "" and "c", which trimming and the empty check reduce to [a, b, c].
        String[] arr = raw.split("[,，;；]");
        for (String item : arr) {
            String value = item.trim();
            if (!value.isEmpty()) {
                words.add(value);
            }
        }
        return words;
    }

    public boolean isV59() {
        // a. 开关为：1
        return is_open == 1;
    }

    public boolean has(String key) {
        // b. 模块配置包含指定 key
        if (key == null || key.length() == 0) {
            return false;
        }
        // Only ASCII commas separate modules, unlike the search words. For "home, lib", has("lib")
        // is true after trimming, but "home，lib" stays one item and matches neither name.
        String[] arr = getModules().split(",");
        for (String item : arr) {
            if (key.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean showV58Entry() {
        // c. 开关为 1，且有 home_v58，则展示 v58 入口
        return isV59() && has(MODULE_HOME_V58);
    }
}
