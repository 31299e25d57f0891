/*
 * Describes one reward slot of a draw wheel: its ids, name, type, count, probability as text, a
 * picture version and the picture as base64. Only imgBase64 has an initial value, the empty
 * string; the other fields start at null or 0. toString logs the picture's length instead of its
 * content.
 */
package cn.soltenex.android.bean.response;

/**
 * @func : 抽奖转盘
 */
public class LotteryTurntable {
    long rewardId;
    long rewardGroupId;
    String rewardName;
    String rewardType;
    int rewardNum;
    /**
     * Kept as a String; nothing here parses it, so callers convert it and handle unparsable text
     * themselves.
     */
    String rewardProbability;
    /**
     * Stored separately from the image text; nothing here compares versions.
     */
    int rewardPicVersion ;
    /**
     * Starts as the empty string, which toString relies on when it calls length().
     */
    String imgBase64 = "";

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public long getRewardGroupId() {
        return rewardGroupId;
    }

    public void setRewardGroupId(long rewardGroupId) {
        this.rewardGroupId = rewardGroupId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getRewardProbability() {
        return rewardProbability;
    }

    public void setRewardProbability(String rewardProbability) {
        this.rewardProbability = rewardProbability;
    }

    public int getRewardPicVersion() {
        return rewardPicVersion;
    }

    public void setRewardPicVersion(int rewardPicVersion) {
        this.rewardPicVersion = rewardPicVersion;
    }

    /**
     * Prints imgBase64.length() inside quotes, for example '0' for an unset image, keeping large
     * base64 text out of logs.
     */
    @Override
    public String toString() {
        return "LotteryTurntable{" +
                "rewardId=" + rewardId +
                ", rewardGroupId=" + rewardGroupId +
                ", rewardName='" + rewardName + '\'' +
                ", rewardType='" + rewardType + '\'' +
                ", rewardNum=" + rewardNum +
                ", rewardProbability='" + rewardProbability + '\'' +
                ", rewardPicVersion=" + rewardPicVersion +
                ", imgBase64='" + imgBase64.length() + '\'' +
                '}';
    }
}
