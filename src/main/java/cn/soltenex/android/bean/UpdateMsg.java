/*
 * Holds an int switch value and a content string; switchKey is 0 and content is null until set.
 */
package cn.soltenex.android.bean;

public class UpdateMsg {
    private int switchKey;//开关
    private String content;//内容

    public int getSwitchKey() {
        return switchKey;
    }

    public void setSwitchKey(int switchKey) {
        this.switchKey = switchKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
