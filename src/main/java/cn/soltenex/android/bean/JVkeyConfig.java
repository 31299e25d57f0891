package cn.soltenex.android.bean;

import java.util.List;

/**
 * Key layout saved in the old vkey_config.txt, read once to move it to the server.
 */
public class JVkeyConfig {
    // 1 像素坐标，之后为屏幕百分比
    private int version;
    private String name;
    private List<JVKeyBean> JVKeyBeans;

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public List<JVKeyBean> getJVKeyBeans() {
        return JVKeyBeans;
    }

    public void setJVKeyBeans(List<JVKeyBean> JVKeyBeans) {
        this.JVKeyBeans = JVKeyBeans;
    }
}
