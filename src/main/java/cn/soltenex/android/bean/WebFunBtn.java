/*
 * Button record holding the target function id, a clickable flag, a content text, a button text
 * and a url. Every field except url has a setter.
 */
package cn.soltenex.android.bean;

/**
 * Function button: its text, target function and url.
 */
public class WebFunBtn {
    // 跳转的功能ID
    private int fid;
    // 1 可点击跳转
    private int choice;
    private String butContent;
    private String butText;
    /**
     * There is no setter, so url keeps whatever value was filled in from outside, or null.
     */
    private String url;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public String getButContent() {
        return butContent;
    }

    public void setButContent(String butContent) {
        this.butContent = butContent;
    }

    public String getButText() {
        return butText;
    }

    public void setButText(String butText) {
        this.butText = butText;
    }

    public String getUrl() {
        return url;
    }
}
