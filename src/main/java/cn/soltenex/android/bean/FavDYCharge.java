/*
 * A plain mutable holder for one record of sixteen fields, each with its own getter and setter,
 * plus a toString that prints every field. It does no checking, parsing or derivation: each setter
 * stores the value it is given, and each getter returns the stored value. Unset ints read as 0,
 * disk_size reads as 0L, and unset Strings read as null. Ordering rules and the meaning of any
 * field must be kept by the code that fills it.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the runtime derives one from the class
 * structure. Adding, removing or retyping a field changes that id, and instances serialized before
 * the change can then no longer be read back.
 */
public class FavDYCharge implements Serializable {
    private int id;
    private String subscribe_name;
    private int package_id;
    private int subscribe_days;
    private int get_period;
    /**
     * Kept as an int rather than a boolean, and nothing here limits it to 0 or 1, so any value set
     * is stored and returned unchanged.
     */
    private int is_buy;
    /**
     * The price stays as text and is never converted here, so any arithmetic on it must parse it
     * first, and a null or malformed value passes through untouched.
     */
    private String subscribe_price;
    private int sort_num;
    private int subscribe_use_type;
    private int show_discount;
    /**
     * The only long field, so sizes above the int range of about 2.1 billion are kept without
     * overflow.
     */
    private long disk_size;
    private String remark;
    /**
     * start_time and end_time are free-form Strings, so no format is enforced and nothing checks
     * that start comes before end.
     */
    private String start_time;
    private String end_time;
    private String config_type;

    /**
     * Named in camelCase, unlike the snake_case fields above, and its accessors follow suit as
     * getGameId and setGameId.
     */
    private int gameId;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getConfig_type() {
        return config_type;
    }

    public void setConfig_type(String config_type) {
        this.config_type = config_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubscribe_name() {
        return subscribe_name;
    }

    public void setSubscribe_name(String subscribe_name) {
        this.subscribe_name = subscribe_name;
    }

    public int getPackage_id() {
        return package_id;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public int getSubscribe_days() {
        return subscribe_days;
    }

    public void setSubscribe_days(int subscribe_days) {
        this.subscribe_days = subscribe_days;
    }

    public int getGet_period() {
        return get_period;
    }

    public void setGet_period(int get_period) {
        this.get_period = get_period;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public String getSubscribe_price() {
        return subscribe_price;
    }

    public void setSubscribe_price(String subscribe_price) {
        this.subscribe_price = subscribe_price;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public int getSubscribe_use_type() {
        return subscribe_use_type;
    }

    public void setSubscribe_use_type(int subscribe_use_type) {
        this.subscribe_use_type = subscribe_use_type;
    }

    public int getShow_discount() {
        return show_discount;
    }

    public void setShow_discount(int show_discount) {
        this.show_discount = show_discount;
    }

    public long getDisk_size() {
        return disk_size;
    }

    public void setDisk_size(long disk_size) {
        this.disk_size = disk_size;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and concatenated as they are, so a null name
        // prints as subscribe_name='null' and not as an empty value.
        return "FavDYCharge{" +
                "id=" + id +
                ", subscribe_name='" + subscribe_name + '\'' +
                ", package_id=" + package_id +
                ", subscribe_days=" + subscribe_days +
                ", get_period=" + get_period +
                ", is_buy=" + is_buy +
                ", subscribe_price='" + subscribe_price + '\'' +
                ", sort_num=" + sort_num +
                ", subscribe_use_type=" + subscribe_use_type +
                ", show_discount=" + show_discount +
                ", disk_size=" + disk_size +
                ", remark='" + remark + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", config_type='" + config_type + '\'' +
                ", gameId=" + gameId +
                '}';
    }
}
