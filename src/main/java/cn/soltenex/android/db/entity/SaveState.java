/*
 * Records one save attempt for a link: the game name, the save time as text and as milliseconds,
 * and a byte status code that the two getFileStateStr methods turn into display messages.
 */
package cn.soltenex.android.db.entity;

import com.blankj.utilcode.util.TimeUtils;

public class SaveState {
    private Long linkID;
    private String gameName;
    private String saveTime;
    private byte onFileState;
    private long lsaveTime;

    public SaveState(Long linkID, String gameName, String saveTime, byte onFileState, long lsaveTime) {
        this.linkID = linkID;
        this.gameName = gameName;
        this.saveTime = saveTime;
        this.onFileState = onFileState;
        this.lsaveTime = lsaveTime;
    }
    public SaveState() {
    }
    public Long getLinkID() {
        return linkID;
    }
    public void setLinkID(Long linkID) {
        this.linkID = linkID;
    }
    public String getGameName() {
        return gameName;
    }
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    public String getSaveTime() {
        return saveTime;
    }
    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
        // Keeps lsaveTime in step by parsing the text with TimeUtils.string2Millis; the
        // constructor and setLsaveTime set the two fields without this link.
        this.lsaveTime= TimeUtils.string2Millis(saveTime);
    }
    public byte getOnFileState() {
        return onFileState;
    }
    public void setOnFileState(byte onFileState) {
        this.onFileState = onFileState;
    }
    public String getFileStateStr() {
        // Codes 0, 10, 2 and 1 have messages, and any other byte falls to the unknown text. With
        // gameName "X" and code 10 the result is 《X》游戏存档成功!.
        switch (this.onFileState) {
            case 0:
                return "《"+gameName+"》" + "游戏注册存档!";
            case 10:
                return "《"+gameName+"》" + "游戏存档成功!";
            case 2:
                return "《"+gameName+"》" + "游戏存档超时!";
            case 1:
                return "《"+gameName+"》" + "游戏存档错误!";
            default:
                return "《"+gameName+"》" + "游戏未知状态!";
        }
    }

    public String getFileStateStrWithNoName() {
        // Same code mapping as getFileStateStr, without the game name.
        switch (this.onFileState) {
            case 0:
                return "注册存档!";
            case 10:
                return "存档成功!";
            case 2:
                return "存档超时!";
            case 1:
                return "存档错误!";
            default:
                return "未知状态!";
        }
    }

    public long getLsaveTime() {
        return lsaveTime;
    }

    public void setLsaveTime(long lsaveTime) {
        this.lsaveTime = lsaveTime;
    }
}
