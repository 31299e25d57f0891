/*
 * Describes one media entry with a type code, a url, a pic string and an order number, and is
 * Serializable. isVideo combines the type code with the url to decide whether the entry counts as
 * a video.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class RoomMedia implements Serializable {

    private int type;
    private String url;
    private String pic;
    private int order;

    /**
     * These are the codes stored in type. A new instance starts with type 0, which matches neither
     * code.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * 是否为视频（类型为视频且地址不为空）
     */
    public boolean isVideo() {
        // The null check runs first, so trim is never called on null. For example, type 1 with url
        // "  " gives false because the trimmed url is empty, and type 2 gives false whatever the
        // url.
        if (this.type == TYPE_VIDEO && this.url != null && !this.url.trim().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "RoomMedia{" +
                "type=" + type +
                ", url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                ", order=" + order +
                '}';
    }
}
