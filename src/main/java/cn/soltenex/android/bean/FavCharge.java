/*
 * Describes one package offer that can be bought. It holds an id, a title, a price and a duration
 * as display strings, start and end times, the package config, type and sort order, a remark, a
 * discount label, a game duration, a game id and a tab type. It implements Serializable, and every
 * field is a primitive or a String. String fields start as empty strings, so their getters return
 * non-null text unless a setter was given null.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class FavCharge implements Serializable {
    /**
     * id : 1
     * title : 标题
     * money : 14.00
     * duration : 一个月
     * packageConfig : 1
     * packageType : 2
     * packageRemark: 更多游戏
     */
    private long id;
    private String title = "";
    /**
     * The price is kept as text such as "14.00", not as a number. Its displayed form stays exactly
     * as received, and any arithmetic needs parsing first.
     */
    private String money = "";
    private int startTime;
    private int endTime;
    private String duration = "";
    private int packageConfig;
    private int packageType;
    /**
     * packageOrder is only stored; no sorting happens in this class.
     */
    private int packageOrder;
    private String packageRemark="";
    private String show_discount="";//折扣

    private int packageTimeout;//游戏时长
    private int packageGameId;//游戏ID



    /**
     * tabType starts at 0, and nothing here ties it to packageType.
     */
    private int tabType;

    public int getPackageTimeout() {
        return packageTimeout;
    }

    public void setPackageTimeout(int packageTimeout) {
        this.packageTimeout = packageTimeout;
    }

    /**
     * The accessor names drop the prefix: getGameId and setGameId read and write packageGameId,
     * and toString labels it gameId. Code that looks up the field by name must use packageGameId.
     */
    public int getGameId() {
        return packageGameId;
    }

    public void setGameId(int packageGameId) {
        this.packageGameId = packageGameId;
    }



    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }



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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPackageConfig() {
        return packageConfig;
    }

    public void setPackageConfig(int packageConfig) {
        this.packageConfig = packageConfig;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getPackageOrder() {
        return packageOrder;
    }

    public void setPackageOrder(int packageOrder) {
        this.packageOrder = packageOrder;
    }

    public String getPackageRemark() {
        return packageRemark;
    }

    public void setPackageRemark(String packageRemark) {
        this.packageRemark = packageRemark;
    }

    public String getShow_discount() {
        return show_discount;
    }

    public void setShow_discount(String show_discount) {
        this.show_discount = show_discount;
    }

    @Override
    public String toString() {
        return "FavCharge{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", money='" + money + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", duration='" + duration + '\'' +
                ", packageConfig=" + packageConfig +
                ", packageType=" + packageType +
                ", packageOrder=" + packageOrder +
                ", packageRemark='" + packageRemark + '\'' +
                ", show_discount='" + show_discount + '\'' +
                ", tabType=" + tabType +
                ", gameId=" + packageGameId +
                '}';
    }

}
