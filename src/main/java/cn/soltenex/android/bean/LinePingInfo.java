/*
 * Holds one line's speed-test result and the address and port to ping for it. JGameServer reads
 * ping and line_type from these records to pick and rank lines, and sets isTesting on all of a
 * server's lines at once. getLineName looks a name up in JSpeedMeasureManager.LINE_ID, while
 * getNameByType maps a type to a fixed label without that table.
 */
package cn.soltenex.android.bean;

import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;

import java.io.Serializable;

/**
 * 线路的ping信息
 */

public class LinePingInfo implements Serializable {
    //线路id 类型
    private int line_type_id;
    //线路类型 bgp 移动 联通 电信
    private int line_type;
    private int line_id;
    /**
     * A ping of 0 or below is treated as untested by JGameServer's line selection.
     */
    private int ping;
    private int band_width;
    //客户端去ping的ip
    private String line_ping_ip;
    //客户端去ping的端口
    private int line_ping_port;

    //显示用字段，按 line_type 在 JSpeedMeasureManager.LINE_ID 中查找线路名
    public String getLineName() {
        // Matches this record's line_type against each IdcLine's line_id, and the first match
        // wins. With no match the loop ends and an empty string is returned.
        for (IdcLine line1: JSpeedMeasureManager.LINE_ID){
            if (line1.getLine_id()==line_type){
                return line1.getLine_name();
            }
        }
        return "";
    }


    public boolean isTesting() {
        return isTesting;
    }

    public void setTesting(boolean testing) {
        isTesting = testing;
    }

    /**
     * Set in bulk by JGameServer.setTesting, or per line through setTesting.
     */
    private boolean isTesting;


    @Override
    public String toString() {
        return "LinePingInfo{" +
                "line_type_id=" + line_type_id +
                ", line_type=" + line_type +
                ", line_id=" + line_id +
                ", ping=" + ping +
                ", band_width=" + band_width +
                ", line_ping_ip='" + line_ping_ip + '\'' +
                ", line_ping_port=" + line_ping_port +
                ", isTesting=" + isTesting +
                '}';
    }

    public int getLine_type_id() {
        return line_type_id;
    }

    public void setLine_type_id(int line_type_id) {
        this.line_type_id = line_type_id;
    }

    public int getLine_type() {
        return line_type;
    }

    public void setLine_type(int line_type) {
        this.line_type = line_type;
    }

    public int getLine_id() {
        return line_id;
    }

    public void setLine_id(int line_id) {
        this.line_id = line_id;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public int getBand_width() {
        return band_width;
    }

    public void setBand_width(int band_width) {
        this.band_width = band_width;
    }

    public String getLine_ping_ip() {
        return line_ping_ip;
    }

    public void setLine_ping_ip(String line_ping_ip) {
        this.line_ping_ip = line_ping_ip;
    }

    public int getLine_ping_port() {
        return line_ping_port;
    }

    public void setLine_ping_port(int line_ping_port) {
        this.line_ping_port = line_ping_port;
    }


    public static String getNameByType(int type) {
        // The default label stays for type 0 and for any value outside 1 to 4.
        String name = "默认";
        switch (type) {
            case 0:
                break;
            case 1:
                name = "BGP";
                break;
            case 2:
                name = "电信";
                break;
            case 3:
                name = "联通";
                break;
            case 4:
                name = "移动";
                break;


        }
        return name;
    }


}
