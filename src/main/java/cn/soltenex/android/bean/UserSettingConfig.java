/*
 * Holds the auto-change billing switch as text; isAutoChange is true only for exactly "1", so null
 * or padded text reads as off.
 */
package cn.soltenex.android.bean;

/**
 * 用户全局设置
 */
public class UserSettingConfig {

    public String is_auto_change_billing = "0";  //0 关闭 1 开启

    public boolean isAutoChange() {
        return "1".equals(is_auto_change_billing);
    }

}
