/*
 * Describes one coin activity screen: a title, background pictures, the ad area and coin-rain
 * positions, the coin picture and its size on each axis, an ad text, and the buttons drawn over it
 * as ActiveCoinBtn entries. It implements Serializable, so the list held in btn must be a
 * serializable list implementation for the whole layout to be written out. Every field is 0 or
 * null until its setter is called.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;
import java.util.List;

public class ActiveCoinLayout implements Serializable {

    //ID
    private long id;

    //标题
    private String title;

    //基础背景图
    private String basePic;

    //广告X轴
    private float activityX;

    //广告y轴
    private float activityY;

    //金币雨X轴
    private float activityCoinX;

    //金币雨y轴
    private float activityCoinY;

    //金币图片
    private String activityCoinPic;

    //金币尺寸X方向
    private float activityCoinPicX;

    //金币尺寸Y方向
    private float activityCoinPicY;

    //广告描述
    private String activityCentent;

    //广告背景图片
    private String activeBackground;

    //按钮素材
    private List<ActiveCoinBtn> btn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBasePic() {
        return basePic;
    }

    public void setBasePic(String basePic) {
        this.basePic = basePic;
    }

    public float getActivityX() {
        return activityX;
    }

    /**
     * Like the other position and size setters here, this takes an int that widens into a float
     * field. Only whole values can be set this way, while the getters return float, e.g. 35 comes
     * back as 35.0f.
     */
    public void setActivityX(int activityX) {
        this.activityX = activityX;
    }

    public float getActivityY() {
        return activityY;
    }

    public void setActivityY(int activityY) {
        this.activityY = activityY;
    }

    public float getActivityCoinX() {
        return activityCoinX;
    }

    public void setActivityCoinX(int activityCoinX) {
        this.activityCoinX = activityCoinX;
    }

    public float getActivityCoinY() {
        return activityCoinY;
    }

    public void setActivityCoinY(int activityCoinY) {
        this.activityCoinY = activityCoinY;
    }

    public String getActivityCoinPic() {
        return activityCoinPic;
    }

    public void setActivityCoinPic(String activityCoinPic) {
        this.activityCoinPic = activityCoinPic;
    }

    public float getActivityCoinPicX() {
        return activityCoinPicX;
    }

    /**
     * The coin size is stored per axis, X and Y separately, so setting one leaves the other at its
     * previous value, or at 0.0f if it was never set.
     */
    public void setActivityCoinPicX(int activityCoinPicX) {
        this.activityCoinPicX = activityCoinPicX;
    }

    public float getActivityCoinPicY() {
        return activityCoinPicY;
    }

    public void setActivityCoinPicY(int activityCoinPicY) {
        this.activityCoinPicY = activityCoinPicY;
    }

    public String getActivityCentent() {
        return activityCentent;
    }

    public void setActivityCentent(String activityCentent) {
        this.activityCentent = activityCentent;
    }

    public String getActiveBackground() {
        return activeBackground;
    }

    public void setActiveBackground(String activeBackground) {
        this.activeBackground = activeBackground;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it change this
     * layout. It is null until setBtn is called.
     */
    public List<ActiveCoinBtn> getBtn() {
        return btn;
    }

    /**
     * Keeps the given reference as it is: passing null clears the buttons, and later changes to
     * the caller's list also show up here.
     */
    public void setBtn(List<ActiveCoinBtn> btn) {
        this.btn = btn;
    }
}
