/*
 * Carries one user-behaviour record. It names the box by uid, the app by package name, and the
 * hardware series and server type by code. It also holds the event itself, with its scene id,
 * event id and free-form info, plus the upload time and the log index the record is meant for.
 * Only index_name starts with a value; every other field is 0 or null until set.
 */
package cn.soltenex.android.bean;

//用户行为数据包

public class Burial {

    private int uid;       // 机顶盒注册ID
    private String app_identification;    // APP的包名，加以区分同步数据库
    private int dev_type;    // 硬件设备系列 0：未知，1：一代、2：二代、3：三代、4：大K
    private int  server_type; //服务器类型  0:未知,1:一服,2:二服,3:三服
    /**
     * The default is set when the object is constructed, so a record that never calls
     * setIndex_name still carries an index name. Calling the setter with null removes it.
     */
    private String  index_name = "jyph-app-buried-point-log"; //记录器索引(默认jyph-app-buried-point-log)
    private String  create_date; //上传时间

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * app包名
     */
    public String getApp_identification() {
        return app_identification;
    }

    public void setApp_identification(String app_identification) {
        this.app_identification = app_identification;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public int getServer_type() {
        return server_type;
    }

    public void setServer_type(int server_type) {
        this.server_type = server_type;
    }

    public String getIndex_name() {
        return index_name;
    }

/**
 * 记录器索引(默认jyph-app-buried-point-log)
 */
public void setIndex_name(String index_name) {
        this.index_name = index_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    /**
     * create_date is a plain String, and no format is enforced here.
     */
    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getScenes_ID() {
        return scenes_ID;
    }

    public void setScenes_ID(int scenes_ID) {
        this.scenes_ID = scenes_ID;
    }

    public int getEvent_ID() {
        return event_ID;
    }

    public void setEvent_ID(int event_ID) {
        this.event_ID = event_ID;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    private int scenes_ID;   // 行为发生场景ID
    private int event_ID;    // 行为事件ID
    /**
     * info is free text; any structure inside it is up to the code that fills it.
     */
    private String info;  // 行为相关信息
}
