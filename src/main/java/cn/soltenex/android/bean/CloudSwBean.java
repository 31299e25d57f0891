package cn.soltenex.android.bean;

/**
 * One capacity task of cloud_sw.php (request 259). imgResId is filled in locally and is transient,
 * so it is never read from or written to JSON.
 */
public class CloudSwBean {
    // 排序类型
    private int type;
    // 任务类型ID
    private int typeId;
    // 开关：1 开启
    private int sw;
    // 可获得的容量(G)
    private int capacity;
    // 1 已参与
    private int partIn;
    // 任务按钮
    private WebFunBtn webFunBtn;
    // 本地图标资源，不来自接口
    private transient int imgResId;

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getSw() {
        return sw;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getPartIn() {
        return partIn;
    }

    public WebFunBtn getWebFunBtn() {
        return webFunBtn;
    }

    public void setWebFunBtn(WebFunBtn webFunBtn) {
        this.webFunBtn = webFunBtn;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
