/*
 * Holds one record with a hot_id, the uploading account, key layout ids and type fields, a name,
 * and an int named perfunctory. Each field sits next to its own getter and setter, and none is
 * checked or derived. toString prints every field, but in a different order from the declarations,
 * starting with hot_id.
 */
package cn.soltenex.android.bean;

public class ServerVKeyHot {

    /**
     * Declared first, but toString prints it after perfunctory.
     */
    private int keypos_game_id;

    public int getKeypos_game_id() {
        return keypos_game_id;
    }

    public void setKeypos_game_id(int keypos_game_id) {
        this.keypos_game_id = keypos_game_id;
    }


    private int hot_id;

    public int getHot_id() {
        return hot_id;
    }

    public void setHot_id(int hot_id) {
        this.hot_id = hot_id;
    }

    private String hot_up_account;

    public String getHot_up_account() {
        return hot_up_account;
    }

    public void setHot_up_account(String hot_up_account) {
        this.hot_up_account = hot_up_account;
    }

    private int keypos_type_id;

    public int getKeypos_type_id() {
        return keypos_type_id;
    }

    public void setKeypos_type_id(int keypos_type_id) {
        this.keypos_type_id = keypos_type_id;
    }

    private String keypos_name;

    public String getKeypos_name() {
        return keypos_name;
    }

    public void setKeypos_name(String keypos_name) {
        this.keypos_name = keypos_name;
    }

    private int perfunctory;

    public int getPerfunctory() {
        return perfunctory;
    }

    public void setPerfunctory(int perfunctory) {
        this.perfunctory = perfunctory;
    }

    /**
     * This int is separate from keypos_type_id. ServerVKeyInfo keeps keypos_type as a byte, so a
     * value copied from here into it must fit in -128 to 127.
     */
    private int keypos_type;

    public int getKeypos_type() {
        return keypos_type;
    }

    public void setKeypos_type(int keypos_type) {
        this.keypos_type = keypos_type;
    }

    @Override
    public String toString() {
        return "ServerVKeyHot{" +
                "hot_id=" + hot_id +
                ", hot_up_account='" + hot_up_account + '\'' +
                ", keypos_type_id=" + keypos_type_id +
                ", keypos_name='" + keypos_name + '\'' +
                ", perfunctory=" + perfunctory +
                ", keypos_game_id=" + keypos_game_id +
                ", keypos_type=" + keypos_type+
                '}';
    }
}
