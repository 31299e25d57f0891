/*
 * Holds a game server's idc_config and idc_line lists. getIdc_config filters the configs against
 * the user's configs held in JiLibApplication.mJPresenter, matching on hw_config_typeid.
 */
package cn.soltenex.android.bean;

import cn.soltenex.android.JiLibApplication;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取游戏区服信息 实体类
 * 从服务器返回读取
 */

public class JGameServerConfigs implements Serializable{
    private ArrayList<UserConfig> idc_config;
    private ArrayList<IdcLine> idc_line;

    //从自己的配置中过滤，筛选 服务器支持的配置
    public ArrayList<UserConfig> getIdc_config() {
        if (idc_config != null) {
            ArrayList<UserConfig> userConfigs = new ArrayList<>();

            // Builds a fresh list on every call and keeps the server's order. The break adds each
            // server entry at most once, even if several user configs share its type id. A null
            // idc_config yields an empty list instead.
            for (UserConfig userConfig1 : idc_config) {
                for (UserConfig vmInfo : JiLibApplication.mJPresenter.mUserConfigs) {
                    if (userConfig1.getHw_config_typeid() == vmInfo.getHw_config_typeid()) {
                        userConfigs.add(userConfig1);
                        break;
                    }
                }
            }
            return userConfigs;
        }
        return new ArrayList<>();
    }

    public void setIdc_config(ArrayList<UserConfig> idc_config) {
        this.idc_config = idc_config;
    }

    public ArrayList<IdcLine> getIdc_line() {
        return idc_line;
    }

    public void setIdc_line(ArrayList<IdcLine> idc_line) {
        this.idc_line = idc_line;
    }
}
