package cn.soltenex.android.bean;

/**
 * Cloud save of /api/cloudfile/getUserCloudFileList. saveProgress and progressMsg are local
 * state of the save in progress and are transient, so JSON never carries them.
 */
public class Archive implements Cloneable {
    private int file_id;
    private String file_name;
    // 存档名称
    private String cloud_file_name;
    private int user_cloud_id;
    // 3 存档中
    private int file_status;
    // 1 使用中
    private int is_user_using;
    // 1 已锁定
    private int locking;
    // 备注
    private String remark;
    // 存档进度(%)，本地状态
    private transient byte saveProgress;
    // 存档进度说明，本地状态
    private transient String progressMsg;

    public int getFile_id() {
        return file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getCloud_file_name() {
        return cloud_file_name;
    }

    public void setCloud_file_name(String cloud_file_name) {
        this.cloud_file_name = cloud_file_name;
    }

    public int getUser_cloud_id() {
        return user_cloud_id;
    }

    public void setUser_cloud_id(int user_cloud_id) {
        this.user_cloud_id = user_cloud_id;
    }

    public int getFile_status() {
        return file_status;
    }

    public int getIs_user_using() {
        return is_user_using;
    }

    public int getLocking() {
        return locking;
    }

    public void setLocking(int locking) {
        this.locking = locking;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public byte getSaveProgress() {
        return saveProgress;
    }

    public void setSaveProgress(byte saveProgress) {
        this.saveProgress = saveProgress;
    }

    public void setProgressMsg(String progressMsg) {
        this.progressMsg = progressMsg;
    }

    /**
     * Shallow copy; every field is a primitive or a String, so the copy shares nothing mutable.
     */
    @Override
    public Archive clone() {
        try {
            return (Archive) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
