/*
 * Collects what the engine needs to start one game: its id, name and type, the area, server and
 * role, key and login settings, a start mode, and optionally a save. It has no getters; callers
 * fill it through setters and it is read back as JSON.
 */
package cn.soltenex.android.bean;

/**
 * Game launch info sent to the engine as JSON (GameRequest.gameInfo).
 */
public class OneKeyGameLaunchInfo {
    /**
     * id is a long, unlike the int ids in the other records, so it can hold values beyond int
     * range.
     */
    public long id;
    public String name;
    // 游戏分类
    public int type;
    // 大区
    public String bigArea;
    // 服务器
    public String area;
    // 角色名
    public String clothing;
    public String standby;
    public int keyType;
    // 启动模式，3 读档启动
    public int startMode;
    // 登录方式
    public int loginType;
    // 存档地址
    public String archiveUrl;
    /**
     * When the save fields are not set they keep Java defaults: 0 for ints and null for strings.
     */
    public int userCloudID;
    public int fileID;
    public String fileName;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBigArea(String bigArea) {
        this.bigArea = bigArea;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setClothing(String clothing) {
        this.clothing = clothing;
    }

    public void setStandby(String standby) {
        this.standby = standby;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * A startMode of 3 starts the game from a save. archiveUrl, userCloudID, fileID and fileName
     * are the fields that carry that save.
     */
    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public void setUserCloudID(int userCloudID) {
        this.userCloudID = userCloudID;
    }

    public void setFileID(int fileID) {
        this.fileID = fileID;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
