package cn.soltenex.app.entity;

import android.app.Activity;

import java.util.List;

/**
 * One group of the «我的» page: a title, an optional second title that opens clz, and the group's
 * buttons.
 */
public class MineItemUIEntity {
    private String title;
    /**
     * Null for groups without a second title.
     */
    private String secTitle;
    private Class<? extends Activity> clz;
    private List<BtnEntity> btnEntities;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public void setSecTitle(String secTitle) {
        this.secTitle = secTitle;
    }

    public Class<? extends Activity> getClz() {
        return clz;
    }

    public void setClz(Class<? extends Activity> clz) {
        this.clz = clz;
    }

    public List<BtnEntity> getBtnEntities() {
        return btnEntities;
    }

    public void setBtnEntities(List<BtnEntity> btnEntities) {
        this.btnEntities = btnEntities;
    }
}
