/*
 * Holds one reward record: a date, reward name, text, a count and a send value, all strings except
 * the count. It is a plain accessor bean with no toString, equality or checks. Unset strings read
 * as null and the count reads as 0.
 */
package cn.soltenex.android.bean.response;

/**
 * @func : 奖励记录
 */
public class LotteryRecord {
    private String luckDate;
    private String luckRewardName;
    private String luckRewardText;
    private int luckRewardNum;
    /**
     * Text, not a boolean; no method here interprets it.
     */
    private String luckRewardSend;

    public String getLuckDate() {
        return luckDate;
    }

    public void setLuckDate(String luckDate) {
        this.luckDate = luckDate;
    }

    public String getLuckRewardName() {
        return luckRewardName;
    }

    public void setLuckRewardName(String luckRewardName) {
        this.luckRewardName = luckRewardName;
    }

    public String getLuckRewardText() {
        return luckRewardText;
    }

    public void setLuckRewardText(String luckRewardText) {
        this.luckRewardText = luckRewardText;
    }

    public int getLuckRewardNum() {
        return luckRewardNum;
    }

    public void setLuckRewardNum(int luckRewardNum) {
        this.luckRewardNum = luckRewardNum;
    }

    public String getLuckRewardSend() {
        return luckRewardSend;
    }

    public void setLuckRewardSend(String luckRewardSend) {
        this.luckRewardSend = luckRewardSend;
    }
}
