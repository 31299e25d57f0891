/*
 * Holds one game entry: its id, name, type, picture, a standby string and several integer
 * settings, plus fromType, which records its source library using the FROM_TYPE constants. The
 * class is Serializable and Cloneable, and clone returns a field-by-field copy.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class OneKeyGame implements Serializable,Cloneable {

    //来自jy游戏库
    public static final int FROM_TYPE_JY = 0;
    //来自im游戏库
    public static final int FROM_TYPE_IM= 1;


    /**
     * The id is a long, unlike the other numeric fields.
     */
    private long id;
    private String gameName;
    private int type;
    private String gamePic;

    private String standby;

    private int start_mode;
    private int key;
    private int repair;

    /**
     * Defaults to 0, the same value as FROM_TYPE_JY, when never set. The setter accepts any value
     * without checking it against the constants.
     */
    private int fromType;

    public int getRepair() {
        return repair;
    }

    public void setRepair(int repair) {
        this.repair = repair;
    }

    public int getStart_mode() {
        return start_mode;
    }

    public void setStart_mode(int start_mode) {
        this.start_mode = start_mode;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }


    public String getStandby() {
        return standby;
    }

    public void setStandby(String standby) {
        this.standby = standby;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGamePic() {
        return gamePic;
    }

    public void setGamePic(String gamePic) {
        this.gamePic = gamePic;
    }


    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public String toString() {
        return "OneKeyGame{" +
                "id=" + id +
                ", gameName='" + gameName + '\'' +
                ", type=" + type +
                ", gamePic='" + gamePic + '\'' +
                ", standby='" + standby + '\'' +
                ", start_mode=" + start_mode +
                ", key=" + key +
                ", repair=" + repair +
                ", fromType=" + fromType +
                '}';
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone works here only because the class implements Cloneable. It copies fields
        // one by one, so the clone shares the same String instances, which cannot change.
        return super.clone();
    }
}
