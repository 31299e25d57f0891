/*
 * Holds one usage record as six strings (date, serverInfo, configInfo, time, ubtInfo and mid)
 * behind plain getters and setters. Date and time stay as text, with no parsing or format check.
 * Each field is null until its setter runs.
 */
package cn.soltenex.app.entity;

public class UseRecordEntity {
    private String date;
    private String serverInfo;
    private String configInfo;
    private String time;
    private String ubtInfo;
    private String mid;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUbtInfo() {
        return ubtInfo;
    }

    public void setUbtInfo(String ubtInfo) {
        this.ubtInfo = ubtInfo;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
