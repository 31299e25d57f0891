package cn.soltenex.android.bean;

/**
 * Backup image of app_android.php (request 130).
 */
public class BackupImage {
    // 1 显示
    private int status;
    // 图片地址
    private String image;
    // 点击跳转地址
    private String url;

    public int getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
