/*
 * Read-only game area entry: the server, its big area and the role names under it. getClothings
 * returns the held list itself, not a copy, so a caller that changes the list changes this entry.
 */
package cn.soltenex.android.bean;

import java.util.List;

/**
 * Area entry of gameArea.php (request 36).
 */
public class OneKeyGameServer {
    // 服务器
    private String area;
    // 大区
    private String bigArea;
    // 角色
    private List<String> clothings;

    public String getArea() {
        return area;
    }

    public String getBigArea() {
        return bigArea;
    }

    public List<String> getClothings() {
        return clothings;
    }
}
