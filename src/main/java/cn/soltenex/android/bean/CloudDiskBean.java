/*
 * Holds a cloud disk's size and used space in megabytes, the ids of its master and backup disks,
 * and a raw JSON string from which getDisk_status reads a status number. The status is parsed on
 * each call rather than stored, so it always follows the current cloudDiskData.
 */
package cn.soltenex.android.bean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CloudDiskBean {
    private long cloudDiskSize;         // 云盘大小 单位M
    private long cloudDiskUsed;         // 云盘已使用 单位M
    private int masterCloudDiskID;      // 云盘主硬盘ID
    private int backupsCloudDiskID;     // 云盘备份硬盘ID
    private String cloudDiskData;

    /**
     * Returns the int under the key "disk_status" in cloudDiskData, e.g. {"disk_status":2} gives
     * 2. Null or empty data gives 0. Text that is not a JSON object, a missing key (get returns
     * null) or a non-numeric value all throw inside the try, and that also ends in 0. A real
     * status of 0 therefore looks the same as a failure.
     */
    public int getDisk_status(){
        int disk_status = 0;
        if(cloudDiskData == null || cloudDiskData.isEmpty()) disk_status = 0;
        else{
            try{
                JsonObject jsonObject = JsonParser.parseString(cloudDiskData).getAsJsonObject();
                disk_status = jsonObject.get("disk_status").getAsInt();
            }catch(Exception e){
                e.printStackTrace();
                disk_status = 0;
            }
        }
        return disk_status;

    }

    public long getCloudDiskSize() {
        return cloudDiskSize;
    }

    public void setCloudDiskSize(long cloudDiskSize) {
        this.cloudDiskSize = cloudDiskSize;
    }

    /**
     * Nothing here checks that used space stays at or below the disk size.
     */
    public long getCloudDiskUsed() {
        return cloudDiskUsed;
    }

    public void setCloudDiskUsed(long cloudDiskUsed) {
        this.cloudDiskUsed = cloudDiskUsed;
    }

    /**
     * The int overloads widen into the same long fields, so callers holding either type write the
     * same storage.
     */
    public void setCloudDiskSize(int cloudDiskSize) {
        this.cloudDiskSize = cloudDiskSize;
    }

    public void setCloudDiskUsed(int cloudDiskUsed) {
        this.cloudDiskUsed = cloudDiskUsed;
    }

    public int getMasterCloudDiskID() {
        return masterCloudDiskID;
    }

    public void setMasterCloudDiskID(int masterCloudDiskID) {
        this.masterCloudDiskID = masterCloudDiskID;
    }

    public int getBackupsCloudDiskID() {
        return backupsCloudDiskID;
    }

    public void setBackupsCloudDiskID(int backupsCloudDiskID) {
        this.backupsCloudDiskID = backupsCloudDiskID;
    }

    public String getCloudDiskData() {
        return cloudDiskData;
    }

    public void setCloudDiskData(String cloudDiskData) {
        this.cloudDiskData = cloudDiskData;
    }
}
