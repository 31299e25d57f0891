/*
 * Plain record of one link session: its costs, timing, exit details and the game and server names,
 * with setters for every field. Its generated LinkInfoDao is one of the tables carried through
 * schema upgrades. The full constructor's parameter order does not follow the field order, and
 * ping has two setters.
 */
package cn.soltenex.android.db.entity;

public class LinkInfo {
    /**
     * Nullable row key, kept apart from the primitive id below.
     */
    private Long _id;

    /**
     * Primitive id, so it reads 0 when never set.
     */
    private long id;
    private int hwConfigId;
    private String createDate;  // 时间
    private int payCount;   // 花币
    private int couponFee; // 代金卷
    private String exitDate; // 结束时间
    private String exitReason; // 结束原因
    private int ping;
    private long exited;
    private long useTime;
    private String hwConfigName; //游戏名称
    private String serverName; // 大区名称
    private String machineID;
    private String linkID;
    private int fee;

    /**
     * Arguments run in this order, not declaration order: machineID, linkID and switchId come
     * after exitReason, then exited, ping, useTime and the two names, with fee last. Positional
     * callers must match it exactly, since several neighbours share a type and a swap would still
     * compile.
     */
    public LinkInfo(Long _id, long id, int hwConfigId, String createDate,
            int payCount, int couponFee, String exitDate, String exitReason,
            String machineID, String linkID, int switchId, long exited, int ping,
            long useTime, String hwConfigName, String serverName, int fee) {
        this._id = _id;
        this.id = id;
        this.hwConfigId = hwConfigId;
        this.createDate = createDate;
        this.payCount = payCount;
        this.couponFee = couponFee;
        this.exitDate = exitDate;
        this.exitReason = exitReason;
        this.machineID = machineID;
        this.linkID = linkID;
        this.switchId = switchId;
        this.exited = exited;
        this.ping = ping;
        this.useTime = useTime;
        this.hwConfigName = hwConfigName;
        this.serverName = serverName;
        this.fee = fee;
    }

    /**
     * All fields keep Java defaults: null strings and key, zero numbers.
     */
    public LinkInfo() {
    }

    /**
     * Declared after the constructors but still an ordinary field filled by the full constructor.
     */
    private int switchId; // 故障切换次数

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }


    public int getSwitchId() {
        return switchId;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getMachineID() {
        return machineID;
    }

    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getHwConfigId() {
        return hwConfigId;
    }

    public void setHwConfigId(int hwConfigId) {
        this.hwConfigId = hwConfigId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public int getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(int couponFee) {
        this.couponFee = couponFee;
    }

    public String getExitDate() {
        return exitDate;
    }

    public void setExitDate(String exitDate) {
        this.exitDate = exitDate;
    }

    public String getExitReason() {
        return exitReason;
    }

    public void setExitReason(String exitReason) {
        this.exitReason = exitReason;
    }


    public int getPing() {
        return ping;
    }

    /**
     * Writes ping exactly as setPing does; both feed getPing.
     */
    public void setDelay(int ping) {
        this.ping = ping;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public String getHwConfigName() {
        return hwConfigName;
    }

    public void setHwConfigName(String hwConfigName) {
        this.hwConfigName = hwConfigName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Second setter for ping, same effect as setDelay.
     */
    public void setPing(int ping) {
        this.ping = ping;
    }

    public long getExited() {
        return exited;
    }

    public void setExited(long exited) {
        this.exited = exited;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

}
