/*
 * Mutable record of one key configuration, holding its id, name and count, with a getter and
 * setter for each field and a toString for logging. Unlike most records here, every field can be
 * set by the caller.
 */
package cn.soltenex.android.bean;

/**
 * Key layout class of packet 773.
 */
public class ServerVKeyConfigType {
    // 配置ID
    private int config_id;
    // 配置名称
    private String config_name;
    // 配置总数
    private int config_count;

    public int getConfig_id() {
        return config_id;
    }

    public void setConfig_id(int config_id) {
        this.config_id = config_id;
    }

    public String getConfig_name() {
        return config_name;
    }

    public void setConfig_name(String config_name) {
        this.config_name = config_name;
    }

    public int getConfig_count() {
        return config_count;
    }

    public void setConfig_count(int config_count) {
        this.config_count = config_count;
    }

    @Override
    public String toString() {
        // Only the name is quoted, so a null name prints as config_name='null' and an empty name
        // prints as config_name=''.
        return "ServerVKeyConfigType{" +
                "config_id=" + config_id +
                ", config_name='" + config_name + '\'' +
                ", config_count=" + config_count +
                '}';
    }
}
