/*
 * Read-only reward record with a type, a count and two picture strings, filled from outside
 * because it has no setters.
 */
package cn.soltenex.android.bean;

/**
 * Reward of signInToReward.php (request 98).
 */
public class SignReward {
    private int type;
    private int count;
    private String pic;
    private String getRewardPic;

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getPic() {
        return pic;
    }

    /**
     * The getter name repeats the prefix because the field itself is named getRewardPic.
     */
    public String getGetRewardPic() {
        return getRewardPic;
    }
}
