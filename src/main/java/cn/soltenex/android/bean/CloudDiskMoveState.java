/*
 * Records one disk-to-disk move: a record id, the source and destination disk ids, begin and
 * finish dates as strings, the total size in megabytes, a byte result code, and a result value of
 * type JCloudDiskManager.DISK_TRANS_RESULT. The byte move_result and the result field are set
 * separately, and nothing here keeps them in step. Code that reads one should not assume the other
 * was updated. toString prints every field, including both result forms.
 */
package cn.soltenex.android.bean;

import cn.soltenex.android.ji.core.manager.JCloudDiskManager;

public class CloudDiskMoveState {
    /**
     * Fields have package visibility, so other classes in cn.soltenex.android.bean can read and
     * write them directly without the setters.
     */
    int id;                 // 记录ID
    int source_disk_id;     // 源硬盘ID
    int dest_disk_id;       // 目标硬盘ID
    String begin_date;      // 操作开始日期
    String finishe_date;    // 操作结束日期
    /**
     * The size is an int count of megabytes, so it holds at most 2,147,483,647 M.
     */
    int total_size;         // 操作的硬盘总大小 -M
    byte move_result;       // 操作结果 0：操作进行中, 1：操作成功, 2：操作失败

    public JCloudDiskManager.DISK_TRANS_RESULT getResult() {
        return result;
    }

    /**
     * result is null until setResult is called, even if move_result has already been set.
     */
    JCloudDiskManager.DISK_TRANS_RESULT result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResult(JCloudDiskManager.DISK_TRANS_RESULT result) {
        this.result = result;
    }

    public int getSource_disk_id() {
        return source_disk_id;
    }

    public void setSource_disk_id(int source_disk_id) {
        this.source_disk_id = source_disk_id;
    }

    public int getDest_disk_id() {
        return dest_disk_id;
    }

    public void setDest_disk_id(int dest_disk_id) {
        this.dest_disk_id = dest_disk_id;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getFinishe_date() {
        return finishe_date;
    }

    public void setFinishe_date(String finishe_date) {
        this.finishe_date = finishe_date;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public byte getMove_result() {
        return move_result;
    }

    public void setMove_result(byte move_result) {
        this.move_result = move_result;
    }

    @Override
    public String toString() {
        return "CloudDiskMoveState{" +
                "id=" + id +
                ", source_disk_id=" + source_disk_id +
                ", dest_disk_id=" + dest_disk_id +
                ", begin_date='" + begin_date + '\'' +
                ", finishe_date='" + finishe_date + '\'' +
                ", total_size=" + total_size +
                ", move_result=" + move_result +
                ", result=" + result +
                '}';
    }
}
