/*
 * Data holder with getters only and no constructor arguments, so its fields are set only through
 * Gson's reflection, and any field the response leaves out stays null.
 */
package com.pellerel.xframe.common.bean;

/**
 * 分享内容, 由服务器返回(Gson 解析)。type: "img" / "link" / "music" / "video", 其它按链接分享。
 */
public class ShareData {
    private String title;
    private String desc;
    private String imgUrl;
    private String dataUrl;
    private String link;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }
}
