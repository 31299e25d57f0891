/*
 * Read-only lottery entry: a numeric drawId, a display name, content text, an ico address and a
 * numeric fid. There are no setters or constructor, so the values stay as the server sent them.
 */
package cn.soltenex.android.bean;

/**
 * Lottery entry of draw_content.php (request 53).
 */
public class LotteryContent {
    private int drawId;
    private String drawName;
    private String drawContent;
    private String ico;
    private int fid;

    public int getDrawId() {
        return drawId;
    }

    public String getDrawName() {
        return drawName;
    }

    public String getDrawContent() {
        return drawContent;
    }

    public String getIco() {
        return ico;
    }

    public int getFid() {
        return fid;
    }
}
