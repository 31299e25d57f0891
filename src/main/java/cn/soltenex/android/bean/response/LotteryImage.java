/*
 * Pairs a reward id with its picture held as base64 text, through plain getters and setters.
 */
package cn.soltenex.android.bean.response;

/**
 * @func : 抽奖页面的抽奖图片
 */
public class LotteryImage {
    /**
     * Package-private, so classes in this package can read both fields without the accessors.
     */
    long rewardId;
    String rewardPic; //base64格式的图片数据

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public String getRewardPic() {
        return rewardPic;
    }

    public void setRewardPic(String rewardPic) {
        this.rewardPic = rewardPic;
    }
}
