/*
 * Describes one key of a virtual on-screen layout: its geometry, the scan code it sends, its key
 * and rock types, press behaviour flags, grouping, an optional list of child keys, and stick
 * tuning values. Most members are plain accessors. The one interaction is setCombination(boolean),
 * which rewrites the scan code, so the order in which rockType, the combination flag and scanCode
 * are set matters.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;
import java.util.List;

public class JVKeyBean implements Serializable {
    /**
     * Sizes and margins are floats that the setters store without any bounds check.
     */
    private float width;
    private float height;
    private int keyType;
    private int rockType;
    private int scanCode;
    private float leftMargin;
    private float topMargin;
    private boolean isContinuous;
    //连发间隔时间 单位s
    private float continuousFrequency=0.1f;
    private boolean isRound;
    private boolean isLongPress;
    private boolean isFling;

    private int keyMode;

    public int getKeyMode() {
        return keyMode;
    }

    public void setKeyMode(int keyMode) {
        this.keyMode = keyMode;
    }

    /**
     * Returns 1 until setGroupKeyState is called, since the field starts at 1.
     */
    public int getGroupKeyState() {
        return groupKeyState;
    }

    public void setGroupKeyState(int groupKeyState) {
        this.groupKeyState = groupKeyState;
    }

    //虚拟键盘分组key
    private int groupKeyState = 1;

    public boolean isFling() {
        return isFling;
    }

    public void setFling(boolean fling) {
        isFling = fling;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Starts at 6 until setSize is called.
     */
    private int size = 6;

    public boolean isLongPress() {
        return isLongPress;
    }

    public void setLongPress(boolean longPress) {
        isLongPress = longPress;
    }

    public boolean isRound() {
        return isRound;
    }

    public void setRound(boolean round) {
        isRound = round;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getRockType() {
        return rockType;
    }

    public void setRockType(int rockType) {
        this.rockType = rockType;
    }

    public int getScanCode() {
        return scanCode;
    }

    public void setScanCode(int scanCode) {
        this.scanCode = scanCode;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public boolean isContinuous() {
        return isContinuous;
    }

    public void setContinuous(boolean continuous) {
        isContinuous = continuous;
    }

    public float getContinuousFrequency() {
        return continuousFrequency;
    }

    public void setContinuousFrequency(float continuousFrequency) {
        this.continuousFrequency = continuousFrequency;
    }

    /**
     * Starts empty rather than null.
     */
    private String tag = "";

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isCombination() {
        return isCombination;
    }

    /**
     * Setting true rewrites scanCode to -4 unless rockType is already 3, so rockType must be set
     * first for that exception to apply. Setting false leaves scanCode as it is, and any later
     * setScanCode call overrides the -4.
     */
    public void setCombination(boolean combination) {
        isCombination = combination;
        if (isCombination) {//组合键不能为摇杆
            if (getRockType() != 3) {
                setScanCode(-4);//扫描码为-4表示组合键
            }
        }
    }

    /**
     * This flag is separate from the child list below. The list overload of setCombination stores
     * children without touching the flag or scanCode.
     */
    private boolean isCombination;
    /**
     * Holds the child keys of a combination; each child is itself a JVKeyBean and may carry its
     * own list.
     */
    private List<JVKeyBean> combination;

    public List<JVKeyBean> getCombination() {
        return combination;
    }

    public void setCombination(List<JVKeyBean> combination) {
        this.combination = combination;
    }

    public boolean isGroupKey() {
        return isGroupKey;
    }

    public void setGroupKey(boolean groupKey) {
        isGroupKey = groupKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The grouping flag and groupId are stored independently, and nothing here checks that a group
     * key has an id.
     */
    private boolean isGroupKey;

    private int groupId;

    //手动类摇杆时 点按类型
    public int getGameDpadRockerTouchType() {
        return gameDpadRockerTouchType;
    }

    public void setGameDpadRockerTouchType(int gameDpadRockerTouchType) {
        this.gameDpadRockerTouchType = gameDpadRockerTouchType;
    }

    private int gameDpadRockerTouchType;//手动类摇杆时 点按类型

    //游戏方向摇杆模式
    public int getGameDpadRockAngleMode() {
        return gameDpadRockAngleMode;
    }

    public void setGameDpadRockAngleMode(int gameDpadRockAngleMode) {
        this.gameDpadRockAngleMode = gameDpadRockAngleMode;
    }

    private int gameDpadRockAngleMode;

    public float getRockAngleSensitivity() {
        return rockAngleSensitivity;
    }

    public void setRockAngleSensitivity(float rockAngleSensitivity) {
        this.rockAngleSensitivity = rockAngleSensitivity;
    }

    public float getRockDeadZone() {
        return rockDeadZone;
    }

    public void setRockDeadZone(float rockDeadZone) {
        this.rockDeadZone = rockDeadZone;
    }

    public float getRockCurveGamma() {
        return rockCurveGamma;
    }

    public void setRockCurveGamma(float rockCurveGamma) {
        this.rockCurveGamma = rockCurveGamma;
    }

    // 摇杆灵敏度 / 死区 / 曲线 γ 的默认值
    private float rockAngleSensitivity = 30f;
    /**
     * The setters store these defaults' replacements as given, with no range check.
     */
    private float rockDeadZone = 0.05f;
    private float rockCurveGamma = 1.3f;
}
