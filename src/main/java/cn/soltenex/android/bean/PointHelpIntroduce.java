/*
 * Read-only holder of one introduction entry, an icon string and its content text, filled from
 * outside because it has no setters.
 */
package cn.soltenex.android.bean;

/**
 * One entry of PointHelp.introduceM.
 */
public class PointHelpIntroduce {
    private String ico;
    private String content;

    public String getIco() {
        return ico;
    }

    public String getContent() {
        return content;
    }
}
