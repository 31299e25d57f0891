/*
 * Groups one activity payload: notice, rate and instruction text, a state byte, an activity count
 * with its ResActivity list, and a charge flag with its ResActivityCharge list. The getters return
 * the lists as stored, and both are null until set.
 */
package cn.soltenex.android.bean.response;

import java.util.List;

public class ResActivityContent {

    private String notice;
    private String rate;
    private String instructions;
    /**
     * Declared as byte, so setState takes a byte and an int variable needs a cast.
     */
    private byte state;//活动状态 0:未开启 1:开启
    /**
     * Kept apart from activities; nothing here ties it to the list's size.
     */
    private int activityNum ;
    private List<ResActivity> activities;
    /**
     * Despite the Num name, the comment treats this as a 0/1 switch for the charge list below, but
     * any int is stored.
     */
    private int activityChargeNum;//是否开启首次充值活动活动 0:未开启 1:开启     对应 increasedValue
    private List<ResActivityCharge> activityCharges;


    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public List<ResActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<ResActivity> activities) {
        this.activities = activities;
    }

    public int getActivityChargeNum() {
        return activityChargeNum;
    }

    public void setActivityChargeNum(int activityChargeNum) {
        this.activityChargeNum = activityChargeNum;
    }

    public List<ResActivityCharge> getActivityCharges() {
        return activityCharges;
    }

    public void setActivityCharges(List<ResActivityCharge> activityCharges) {
        this.activityCharges = activityCharges;
    }
}
