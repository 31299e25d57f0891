/*
 * Holds sign-in state: the last sign time and the sign-in flags, both as raw strings, and an int
 * isText value. Nothing here parses the strings.
 */
package cn.soltenex.android.bean;

public class SignDay {
    private String lastSignTime;//上次签到时间
    private String signInFlags;//签到天数数组
    /**
     * An int that is 0 until set. No meaning for any particular value is fixed here.
     */
    private int isText;//可否签到

    public int getIsText() {
        return isText;
    }

    public void setIsText(int isText) {
        this.isText = isText;
    }

    public String getLastSignTime() {
        return lastSignTime;
    }

    public void setLastSignTime(String lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public String getSignInFlags() {
        return signInFlags;
    }

    public void setSignInFlags(String signInFlags) {
        this.signInFlags = signInFlags;
    }
}
