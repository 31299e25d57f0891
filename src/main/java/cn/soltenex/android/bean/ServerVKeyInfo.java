/*
 * Holds one key layout record: its id, the type id and source id used to find its table, a use
 * count, share and using flags, a name, a version, and a kind byte. The fields have package
 * access, so classes in the same package can read and write them without the accessors. The
 * accessors pass values through unchanged, and toString prints all nine fields in the order they
 * are declared.
 */
package cn.soltenex.android.bean;

public class ServerVKeyInfo
{

    int keypos_id;                          //键位ID
    /**
     * A new object already holds 0 here, the value the note marks as invalid, until
     * setKeypos_type_id is called.
     */
    int keypos_type_id;                     //键位(官方|群组)类型Id(用于查找对应的官方键位table)|(用于查找对应的群组键位table) 0 无效,可能是自己的键位
	int keypos_source_id;                   //键位来源id(官方|群组)
    int keypos_use_times;                   //键位使用次数(收藏使用)
	/**
	 * Defaults to 0 when never set. No constant for the shared value is defined here.
	 */
	byte keypos_is_share;                    //群组键位是否分享了
    String keypos_name;                        //键位名称
    int keypos_version;                     //键位版本
    /**
     * No constants are defined here for the three kinds in the note, so every caller must use the
     * same byte values.
     */
    byte keypos_type;						//键是类型 官方键 群组键 自定键
    byte keypos_using;						//是否使用到键

    public byte getKeypos_using() {
        return keypos_using;
    }

    public void setKeypos_using(byte keypos_using) {
        this.keypos_using = keypos_using;
    }

    public int getKeypos_id() {
        return keypos_id;
    }

    public void setKeypos_id(int keypos_id) {
        this.keypos_id = keypos_id;
    }

    public int getKeypos_type_id() {
        return keypos_type_id;
    }

    public void setKeypos_type_id(int keypos_type_id) {
        this.keypos_type_id = keypos_type_id;
    }

    public int getKeypos_source_id() {
        return keypos_source_id;
    }

    public void setKeypos_source_id(int keypos_source_id) {
        this.keypos_source_id = keypos_source_id;
    }

    public int getKeypos_use_times() {
        return keypos_use_times;
    }

    public void setKeypos_use_times(int keypos_use_times) {
        this.keypos_use_times = keypos_use_times;
    }

    public byte getKeypos_is_share() {
        return keypos_is_share;
    }

    public void setKeypos_is_share(byte keypos_is_share) {
        this.keypos_is_share = keypos_is_share;
    }

    public String getKeypos_name() {
        return keypos_name;
    }

    public void setKeypos_name(String keypos_name) {
        this.keypos_name = keypos_name;
    }

    public int getKeypos_version() {
        return keypos_version;
    }

    public void setKeypos_version(int keypos_version) {
        this.keypos_version = keypos_version;
    }

    public byte getKeypos_type() {
        return keypos_type;
    }

    public void setKeypos_type(byte keypos_type) {
        this.keypos_type = keypos_type;
    }

    @Override
    public String toString() {
        return "ServerVKeyInfo{" +
                "keypos_id=" + keypos_id +
                ", keypos_type_id=" + keypos_type_id +
                ", keypos_source_id=" + keypos_source_id +
                ", keypos_use_times=" + keypos_use_times +
                ", keypos_is_share=" + keypos_is_share +
                ", keypos_name='" + keypos_name + '\'' +
                ", keypos_version=" + keypos_version +
                ", keypos_type=" + keypos_type +
                ", keypos_using=" + keypos_using +
                '}';
    }
}
