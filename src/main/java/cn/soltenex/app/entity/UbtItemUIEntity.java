/*
 * Represents one row of a multi-type list of point balances and package entries. entityType holds
 * one of the six TYPE_ constants, and getItemType returns it. Each row holds a title and a point
 * count, and may also hold a Fav or a FavDY.
 */
package cn.soltenex.app.entity;

import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.ji.JPersenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//优币及套餐使用recordview中使用的entity
public class UbtItemUIEntity implements MultiItemEntity {
    public static final int TYPE_JY_POINT = 0;//玖云币
    public static final int TYPE_ACT_POINT = 1;//活动币
    public static final int TYPE_FAV = 2;//普通套餐
    public static final int TYPE_FAV_DY = 3;//抖音套餐
    public static final int TYPE_FAV_PICK = 4;
    public static final int TYPE_FAV_GENERAL = 5;

    /**
     * Defaults to 0, TYPE_JY_POINT, until setEntityType runs.
     */
    private int entityType;
    private String title;
    private int point;
    private boolean isVip;
    private Fav fav;
    private FavDY favDY;

    /**
     * Reads the static JPersenter.mVipLevel at each call, so it tracks the current level: 0 gives
     * false, and 1 or more gives true.
     */
    public boolean isVip() {
        return JPersenter.mVipLevel >= 1;
    }

    public void setEntityType(int type) {
        entityType = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public Fav getFav() {
        return fav;
    }

    public void setFav(Fav fav) {
        this.fav = fav;
    }

    public FavDY getFavDY() {
        return favDY;
    }

    public void setFavDY(FavDY favDY) {
        this.favDY = favDY;
    }

    @Override
    public int getItemType() {
        return entityType;
    }
}
