/*
 * Plain result holder of a version number and a switchs integer, with accessors and a toString.
 */
package cn.soltenex.android.bean;

/**
 * 切换启动方式相关返回
 */

public class OneKeyGameSwitchLaunchResult {
    /*
     * version: 版本号
     */
    private int version;
    /*
     * switchs: 开关
     */
    private int switchs;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returned exactly as stored; nothing here splits it into individual switches.
     */
    public int getSwitchs() {
        return switchs;
    }

    public void setSwitchs(int switchs) {
        this.switchs = switchs;
    }

    @Override
    public String toString() {
        return "OneKeyGameSwitchLaunchResult{" +
                "version=" + version +
                ", switchs=" + switchs +
                '}';
    }
}
