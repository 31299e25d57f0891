/*
 * Read-only sign-in activity record holding an id, start and end times, an on/off switch, a
 * function id and an icon. It has no setters, so it is filled from outside.
 */
package cn.soltenex.android.bean;

/**
 * Sign-in activity of signA.php (request 97).
 */
public class SignState {
    private int id;
    /**
     * Start and end times are kept as plain strings, and nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    // 1 开启
    private int switchType;
    private int fid;
    private String ico;

    public int getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getSwitchType() {
        return switchType;
    }

    public int getFid() {
        return fid;
    }

    public String getIco() {
        return ico;
    }
}
