/*
 * Plain record of one event reported for a screen cabinet: the cabinet number, device type, event
 * id, configuration and tariff modes, the cabinet and user login accounts, the tariff version, the
 * time and a remark. It has no logic beyond getters and setters, which keep the snake_case field
 * names.
 */
package cn.soltenex.android.bean;

public class BrowseBean {
    /**
     * Int fields default to 0 and String fields to null, so an unset value cannot be told apart
     * from an explicit 0.
     */
    private int bid;       //屏柜编号
    private int plat_type;  //设备类型
    private int event_number;//事件ID
    private int config_type; //配置方式
    private int cost_type; //资费方式
    private int uid; //屏柜登录账号
    private String uname; //用户登录账号
    private String edition_number; //资费版本号码
    /**
     * The time is kept as a raw String. Nothing here parses or checks its format, so the sender
     * and the reader must agree on it themselves.
     */
    private String event_time;  //时间
    private String attach;    //备注

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getPlat_type() {
        return plat_type;
    }

    public void setPlat_type(int plat_type) {
        this.plat_type = plat_type;
    }

    public int getEvent_number() {
        return event_number;
    }

    public void setEvent_number(int event_number) {
        this.event_number = event_number;
    }

    public int getConfig_type() {
        return config_type;
    }

    public void setConfig_type(int config_type) {
        this.config_type = config_type;
    }

    public int getCost_type() {
        return cost_type;
    }

    public void setCost_type(int cost_type) {
        this.cost_type = cost_type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getEdition_number() {
        return edition_number;
    }

    public void setEdition_number(String edition_number) {
        this.edition_number = edition_number;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
