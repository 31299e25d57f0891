/*
 * Holds a room id, an IDC_name string and a list of LinePingInfo entries, and is Serializable.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;
import java.util.List;

public class SpeedMeasureInfo implements Serializable {
    int room_id;
    String IDC_name;
    /**
     * Reached through getPing_info and setPing_info, whose names differ from the field, so lookups
     * by property name see ping_info rather than line_ping_info. Writing a non-empty list requires
     * each LinePingInfo to be Serializable as well.
     */
    List<LinePingInfo> line_ping_info;

    @Override
    public String toString() {
        return "SpeedMeasureInfo{" +
                "room_id=" + room_id +
                ", IDC_name='" + IDC_name + '\'' +
                ", line_ping_info=" + line_ping_info +
                '}';
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getIDC_name() {
        return IDC_name;
    }

    public void setIDC_name(String IDC_name) {
        this.IDC_name = IDC_name;
    }

    public List<LinePingInfo> getPing_info() {
        return line_ping_info;
    }

    public void setPing_info(List<LinePingInfo> line_ping_info) {
        this.line_ping_info = line_ping_info;
    }
}
