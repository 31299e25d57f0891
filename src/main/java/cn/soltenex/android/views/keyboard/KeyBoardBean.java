/*
 * Holds the settings for one keyboard key: a key code, names for a background and two images, two
 * text labels, and two flags for whether and how the key switches between its two images. It does
 * no lookup or logic, only plain getters, setters and a toString.
 */
package cn.soltenex.android.views.keyboard;

public class KeyBoardBean {
    private int keyCode;
    /**
     * Backgrounds and images are kept as name strings, not resolved objects.
     */
    private String keyBackgroupName;
    private String keyImage1Name;
    private String keyImage2Name;
    /**
     * Two labels that pair with the first and second image.
     */
    private String keyWritten1Words;
    private String keyWritten2Words;
    private boolean isSpringback = false;//是否控制是两张图

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyBackgroupName() {
        return keyBackgroupName;
    }

    public void setKeyBackgroupName(String keyBackgroupName) {
        this.keyBackgroupName = keyBackgroupName;
    }

    public String getKeyImage1Name() {
        return keyImage1Name;
    }

    public void setKeyImage1Name(String keyImage1Name) {
        this.keyImage1Name = keyImage1Name;
    }

    public String getKeyImage2Name() {
        return keyImage2Name;
    }

    public void setKeyImage2Name(String keyImage2Name) {
        this.keyImage2Name = keyImage2Name;
    }

    public String getKeyWritten1Words() {
        return keyWritten1Words;
    }

    public void setKeyWritten1Words(String keyWritten1Words) {
        this.keyWritten1Words = keyWritten1Words;
    }

    public String getKeyWritten2Words() {
        return keyWritten2Words;
    }

    public void setKeyWritten2Words(String keyWritten2Words) {
        this.keyWritten2Words = keyWritten2Words;
    }

    public boolean isSpringback() {
        return isSpringback;
    }

    public void setSpringback(boolean springback) {
        isSpringback = springback;
    }

    /**
     * Accessors for springbackType, whose field is declared below them; Java allows that order.
     */
    public boolean isSpringbackType() {
        return springbackType;
    }

    public void setSpringbackType(boolean springbackType) {
        this.springbackType = springbackType;
    }

    /*
    * 默认是false,当前展示的是1这个图片，当点击时展示出2这张图片
    * 一旦设置为true,切换方式为长按，弹手立马切换图片
    * */
    private boolean springbackType = false;//切换图片的类型，长按和点击


    /**
     * Lists every field, both flags included, for logging.
     */
    @Override
    public String toString() {
        return "KeyBoardBean{" +
                "keyCode=" + keyCode +
                ", keyBackgroupName='" + keyBackgroupName + '\'' +
                ", keyImage1Name='" + keyImage1Name + '\'' +
                ", keyImage2Name='" + keyImage2Name + '\'' +
                ", keyWritten1Words='" + keyWritten1Words + '\'' +
                ", keyWritten2Words='" + keyWritten2Words + '\'' +
                ", isSpringback=" + isSpringback +
                ", springbackType=" + springbackType +
                '}';
    }
}
