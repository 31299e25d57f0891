/*
 * Read-only prize record with id, title, picture, required points, stock, description and type,
 * filled from outside because it has no setters. Being Serializable, it can be handed whole to
 * another screen.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * Prize of prize.php (request 81), passed whole to JPrizeActivity.
 */
public class Prize implements Serializable {
    /**
     * Fixed serialization version: changing it makes earlier serialized Prize objects fail to read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String pic;
    // 所需积分
    private int integral;
    // 库存
    private int inventory;
    // 描述
    private String dsc;
    // 1 实物，需要收货地址
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public int getIntegral() {
        return integral;
    }

    public int getInventory() {
        return inventory;
    }

    public String getDsc() {
        return dsc;
    }

    public int getType() {
        return type;
    }
}
