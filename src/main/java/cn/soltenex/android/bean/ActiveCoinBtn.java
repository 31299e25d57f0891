/*
 * Holds one clickable button of a coin activity layout: its picture, its position, an id used to
 * pick out its animation element, and a choice code that selects what a click does. It is
 * Serializable so it can be stored inside ActiveCoinLayout's button list.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class ActiveCoinBtn implements Serializable {
    private int fid;//按钮点击响应数量增长ID ,精准定位动画元素
    private int choice;//按钮效果选择：1接口返回对应按钮接口所需参数和oauth2认证后，地址栏跳转，2app直接返回结果，用于游戏币支付

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public String getButPic() {
        return butPic;
    }

    public void setButPic(String butPic) {
        this.butPic = butPic;
    }

    public float getButX() {
        return butX;
    }

    /**
     * The int argument widens into the float field, so a position set here is always whole, e.g.
     * 120 is stored as 120.0f; setButY works the same way.
     */
    public void setButX(int butX) {
        this.butX = butX;
    }

    public float getButY() {
        return butY;
    }

    public void setButY(int butY) {
        this.butY = butY;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String butPic;   //按钮图片
    private float butX;//按钮位置距离x轴
    private float butY;//按钮位置距离y轴

    /**
     * 接口返回结果二选一，两个二选一都有流程要对应跳转
     * 1.接口返回对应按钮接口所需参数和oauth2认证后，地址栏跳转
     */
    private String url;

}
