/*
 * Mutable holder of per-user settings such as coin balance, mouse and touch modes, bandwidth,
 * frame rate, screen and gyroscope. Each field is set and read on its own through accessors that
 * store and return values unchanged, except that the two string getters turn null into an empty
 * string. Defaults are Java's zero values, apart from gyroSensitivity at 1.5 and both strings at
 * empty. Nothing enforces relations between fields or ranges within them.
 */
package cn.soltenex.android.im.tool.kit.entity;

/**
 * 移动设置实体类
 */
public class JISettingEntity {
    /**
     * 云币数量
     */
    private int userCoin;
    /**
     * 默认鼠标模式
     */
    private boolean mouseMode;
    /**
     * 动态改变清晰度宽高比模式
     */
    private int aspectRatioMode;
    /**
     * 带宽
     */
    private int broadband;
    /**
     * 帧率
     */
    private int frameRate;
    /**
     * 震动
     */
    private boolean shock;
    /**
     * 屏幕
     */
    private int screen;
    /**
     * 鼠标滑动敏感度
     */
    private float mouseSensitivity;
    /**
     * 键盘透明度
     */
    private float keyboard;
    /**
     * 分辨率
     */
    private int resolution;
    /**
     * 物理虚拟鼠标
     */
    private boolean mouseAndTouch;

    /**
     * The is prefix on the field gives the accessor pair isShowFps and setShowFps; toString prints
     * it under the field name.
     */
    private boolean isShowFps;
    /**
     * 触屏/鼠标模式
     */
    private int mouseModeJR;

    /**
     * 陀螺仪模式
     */
    private int gyroMode;

    /**
     * 陀螺仪灵敏度
     */
    private float gyroSensitivity = 1.5f;

    /**
     * Starts empty rather than null, and getServerName keeps it that way for readers even after
     * setServerName(null).
     */
    private String serverName = "";

    /**
     * Same null handling as serverName: stored as given, read back as empty when null.
     */
    private String machineID = "";
    /**
     * 是否自动切换全局清晰度模式
     */
    private boolean isAutoChangeUbt;

    public int getGyroMode() {
        return gyroMode;
    }

    public void setGyroMode(int gyroMode) {
        this.gyroMode = gyroMode;
    }

    /**
     * Returns 1.5 until setGyroSensitivity is called, since that is the field's initial value.
     */
    public float getGyroSensitivity() {
        return gyroSensitivity;
    }

    public void setGyroSensitivity(float gyroSensitivity) {
        this.gyroSensitivity = gyroSensitivity;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean isMouseAndTouch() {
        return mouseAndTouch;
    }

    public void setMouseAndTouch(boolean mouseAndTouch) {
        this.mouseAndTouch = mouseAndTouch;
    }

    public boolean isShowFps() {
        return isShowFps;
    }

    public void setShowFps(boolean showFps) {
        isShowFps = showFps;
    }

    /**
     * Kept apart from the boolean mouseMode, so setting one leaves the other unchanged and they
     * can disagree.
     */
    public int getMouseModeJR() {
        return mouseModeJR;
    }


    public void setMouseModeJR(int mouseModeJR) {
        this.mouseModeJR = mouseModeJR;
    }

    public int getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(int userCoin) {
        this.userCoin = userCoin;
    }

    public boolean isMouseMode() {
        return mouseMode;
    }

    public void setMouseMode(boolean mouseMode) {
        this.mouseMode = mouseMode;
    }

    public int getAspectRatioMode() {
        return aspectRatioMode;
    }


    public void setAspectRatioMode(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
    }

    public int getBroadband() {
        return broadband;
    }

    public void setBroadband(int broadband) {
        this.broadband = broadband;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public boolean isShock() {
        return shock;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public float getMouseSensitivity() {
        return mouseSensitivity;
    }

    public void setMouseSensitivity(float mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    /**
     * Holds the keyboard transparency as a float; no bounds are applied, so any float passed to
     * setKeyboard comes back here.
     */
    public float getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(float keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * Null is mapped to an empty string on read, so calling equals or length on the result needs
     * no null check.
     */
    public String getServerName() {
        return serverName == null ? "" : serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getMachineID() {
        return machineID == null ? "" : machineID;
    }

    /**
     * A null argument is stored as is; only getMachineID hides it.
     */
    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    public boolean isAutoChangeUbt() {
        return isAutoChangeUbt;
    }

    public void setAutoChangeUbt(boolean autoChangeUbt) {
        isAutoChangeUbt = autoChangeUbt;
    }

    /**
     * Fields appear in declaration order, but serverName, machineID and isAutoChangeUbt are left
     * out, so two objects that differ only in those print the same text.
     */
    @Override
    public String toString() {
        return "JISettingEntity{" +
                "userCoin=" + userCoin +
                ", mouseMode=" + mouseMode +
                ", aspectRatioMode=" + aspectRatioMode +
                ", broadband=" + broadband +
                ", frameRate=" + frameRate +
                ", shock=" + shock +
                ", screen=" + screen +
                ", mouseSensitivity=" + mouseSensitivity +
                ", keyboard=" + keyboard +
                ", resolution=" + resolution +
                ", mouseAndTouch=" + mouseAndTouch +
                ", isShowFps=" + isShowFps +
                ", mouseModeJR=" + mouseModeJR +
                ", gyroMode=" + gyroMode +
                ", gyroSensitivity=" + gyroSensitivity +
                '}';
    }
}
