/*
 * Serializable holder for one game-balance configuration: descriptive text, a type id and name,
 * VIP and guest fees with their active counterparts, an enabled flag and a wait count. Apart from
 * the four type-id constants, every member is a plain getter and setter pair with no validation or
 * derived values. toString gives a one-line dump for logging.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * 用户游戏余额
 */
public class UserConfig implements Serializable {

    //扶持款
    public static final int HW_CONFIG_TYPE_BZ = 2;

    //自选点卡
    public static final int HW_CONFIG_TYPE_ZX = 4;

    //免费版
    public static final int HW_CONFIG_TYPE_FREE = 5;


    //超级会员
    public static final int HW_CONFIG_TYPE_GJ = 6;

    /**
     * config_info : 老量级10w 末月流失回本1.6万
     * hw_config_typeid : 2
     * hw_config_typename : 量级扶持
     * vip_fee : 0
     * guest_fee : 0
     * config_enabled : 1
     */

    private int active_vip_fee;
    private int active_guest_fee;

    private String config_info;
    /**
     * Backs the hw_config_typeid accessors and the toString label. Anything that maps by accessor
     * name sees hw_config_typeid, while reflection over fields sees config_id.
     */
    private int config_id;
    private String hw_config_typename;
    private int vip_fee;
    private int guest_fee;
    /**
     * An int flag rather than a boolean; the sample above shows 1, and no method here converts it.
     */
    private int config_enabled;
    /**
     * Left out of toString, so logged output never shows it.
     */
    private int waitNum;

    public int getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(int waitNum) {
        this.waitNum = waitNum;
    }

    public int getActive_vip_fee() {
        return active_vip_fee;
    }

    public void setActive_vip_fee(int active_vip_fee) {
        this.active_vip_fee = active_vip_fee;
    }

    public int getActive_guest_fee() {
        return active_guest_fee;
    }

    public void setActive_guest_fee(int active_guest_fee) {
        this.active_guest_fee = active_guest_fee;
    }

    public String getConfig_info() {
        return config_info;
    }

    public void setConfig_info(String config_info) {
        this.config_info = config_info;
    }

    public int getHw_config_typeid() {
        return config_id;
    }

    public void setHw_config_typeid(int config_id) {
        this.config_id = config_id;
    }

    public String getHw_config_typename() {
        return hw_config_typename;
    }

    public void setHw_config_typename(String hw_config_typename) {
        this.hw_config_typename = hw_config_typename;
    }

    public int getVip_fee() {
        return vip_fee;
    }

    public void setVip_fee(int vip_fee) {
        this.vip_fee = vip_fee;
    }

    public int getGuest_fee() {
        return guest_fee;
    }

    public void setGuest_fee(int guest_fee) {
        this.guest_fee = guest_fee;
    }

    public int getConfig_enabled() {
        return config_enabled;
    }

    public void setConfig_enabled(int config_enabled) {
        this.config_enabled = config_enabled;
    }


    /**
     * Prints config_id under the hw_config_typeid label; a null string appears as 'null' inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "UserConfig{" +
                " hw_config_typeid=" + config_id +
                ", hw_config_typename='" + hw_config_typename + '\'' +
                ", vip_fee=" + vip_fee +
                ", guest_fee=" + guest_fee +
                ", config_enabled=" + config_enabled +
                ", config_info='" + config_info + '\'' +
                ", active_vip_fee=" + active_vip_fee +
                ", active_guest_fee=" + active_guest_fee +
                '}';
    }
}
