/*
 * Banner or advert image together with the link it opens. All fields are read-only except
 * switchKey, which is the only field with a setter.
 */
package cn.soltenex.android.bean;

/**
 * Banner/advert image of new_banner_pic.php and app_advertising.php.
 */
public class JServerImage {
    private String pic;
    private String url;
    // switchKey 为 1 时跳转的功能ID
    private int key;
    // 0 打开网页，1 打开功能，-1 占位图
    private int switchKey;
    private String title;
    // 广告："0" 不显示
    private String standby;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getKey() {
        return key;
    }

    public int getSwitchKey() {
        return switchKey;
    }

    /**
     * switchKey is the one field the client can change after parsing. It can, for example, set -1
     * to turn an entry into a placeholder.
     */
    public void setSwitchKey(int switchKey) {
        this.switchKey = switchKey;
    }

    public String getTitle() {
        return title;
    }

    /**
     * standby is a String, so the "0" check is a text comparison. A null value or any other text
     * does not equal "0".
     */
    public String getStandby() {
        return standby;
    }

    @Override
    public String toString() {
        return "JServerImage{" +
                "pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                ", key=" + key +
                ", switchKey=" + switchKey +
                ", title='" + title + '\'' +
                ", standby='" + standby + '\'' +
                '}';
    }
}
