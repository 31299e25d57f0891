package cn.soltenex.android.bean;

import cn.soltenex.android.ji.core.manager.JCloudDiskManager;

/**
 * Progress of a cloud disk move (packet 595). The id, remain, total and finished counts are read
 * only when code is 0; result stays null until JCloudDiskManager maps the code.
 */
public class CloudDiskMoveProgress {
    // 0 成功，其余为错误码
    private byte code;
    // 记录ID
    private int id;
    // 剩余
    private int remain;
    // 总共
    private int total_num;
    // 已经完成
    private int finished_num;
    // code 对应的结果，由 JCloudDiskManager 填入
    private JCloudDiskManager.DISK_TRANS_RESULT result;

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getFinished_num() {
        return finished_num;
    }

    public void setFinished_num(int finished_num) {
        this.finished_num = finished_num;
    }

    public JCloudDiskManager.DISK_TRANS_RESULT getResult() {
        return result;
    }

    public void setResult(JCloudDiskManager.DISK_TRANS_RESULT result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CloudDiskMoveProgress{" +
                "code=" + code +
                ", id=" + id +
                ", remain=" + remain +
                ", total_num=" + total_num +
                ", finished_num=" + finished_num +
                ", result=" + result +
                '}';
    }
}
