/*
 * Holds one review entry: a review id, a key layout name, the uploader's account, an upload date
 * kept as a plain string, and a kind byte. It only stores and returns values. The date string is
 * never parsed, so its format is whatever the code that fills it supplies.
 */
package cn.soltenex.android.bean;

public class ServerVKeyReview
{

    int review_id ;                  //审核id
    String keypos_name ;         //键位名称
    String up_account;           //上传者账户
    String up_date;                   //上传日期
    /**
     * A byte, so only -128 to 127 fit. Package access lets code in the same package set these
     * fields directly.
     */
    byte keypos_type;                //键位类型

    public int getReview_id() {
        return review_id;
    }

    public void setReview_id(int review_id) {
        this.review_id = review_id;
    }

    public String getKeypos_name() {
        return keypos_name;
    }

    public void setKeypos_name(String keypos_name) {
        this.keypos_name = keypos_name;
    }

    public String getUp_account() {
        return up_account;
    }

    public void setUp_account(String up_account) {
        this.up_account = up_account;
    }

    public String getUp_date() {
        return up_date;
    }

    public void setUp_date(String up_date) {
        this.up_date = up_date;
    }

    public byte getKeypos_type() {
        return keypos_type;
    }

    public void setKeypos_type(byte keypos_type) {
        this.keypos_type = keypos_type;
    }
}
