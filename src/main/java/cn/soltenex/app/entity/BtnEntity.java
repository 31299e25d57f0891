package cn.soltenex.app.entity;

import android.app.Activity;

/**
 * One button of a button grid: its label, its icon, and the screen it opens (null when the click
 * is handled by name instead).
 */
public class BtnEntity {
    private String name;
    private int image;
    private Class<? extends Activity> clz;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public Class<? extends Activity> getClz() {
        return clz;
    }

    public void setClz(Class<? extends Activity> clz) {
        this.clz = clz;
    }
}
