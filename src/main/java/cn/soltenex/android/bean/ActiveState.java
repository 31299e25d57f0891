package cn.soltenex.android.bean;

/**
 * Activity switch from activityC.php (request 80). Only the first entry of the returned list is kept,
 * in ConstantData.mActiveState.
 */
public class ActiveState {
    // 活动开关：1开启
    private int switchType;
    // 上机是否使用活动：1是
    private int cmpUse;
    // 点击跳转的功能ID
    private int fid;
    // 活动图标/跳转地址
    private String ico;
    // 活动币名称
    private String activeCname;

    public int getSwitchType() {
        return switchType;
    }

    public int getCmpUse() {
        return cmpUse;
    }

    public int getFid() {
        return fid;
    }

    public String getIco() {
        return ico;
    }

    public String getActiveCname() {
        return activeCname;
    }

    @Override
    public String toString() {
        return "ActiveState{" +
                "switchType=" + switchType +
                ", cmpUse=" + cmpUse +
                ", fid=" + fid +
                ", ico='" + ico + '\'' +
                ", activeCname='" + activeCname + '\'' +
                '}';
    }
}
