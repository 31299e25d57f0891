/*
 * A serializable holder for four fields, line_name, line_id, is_main and line_ip, each with its
 * own getter and setter. There are two constructors: a no-argument one and one that fills only the
 * name and id.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class IdcLine implements Serializable {
    private String line_name;
    private int line_id;
    private int is_main;
    private String line_ip;

    public IdcLine() {
    }

    /**
     * Leaves is_main at 0 and line_ip at null, so those two need their setters if they are wanted.
     */
    public IdcLine(String line_name, int line_id) {
        this.line_name = line_name;
        this.line_id = line_id;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public int getLine_id() {
        return line_id;
    }

    public void setLine_id(int line_id) {
        this.line_id = line_id;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public String getLine_ip() {
        return line_ip;
    }

    public void setLine_ip(String line_ip) {
        this.line_ip = line_ip;
    }

    @Override
    public String toString() {
        // The line_name and line_ip values are quoted as they are, so a null address prints as
        // line_ip='null'.
        return "IdcLine{" +
                "line_name='" + line_name + '\'' +
                ", line_id=" + line_id +
                ", is_main=" + is_main +
                ", line_ip='" + line_ip + '\'' +
                '}';
    }
}
