/*
 * Holds one WeChat Pay unified order as public mutable strings plus an integer fee. WXPayUtil
 * reads appid, body, detail, mch_id, nonce_str, notify_url, out_trade_no, spbill_create_ip,
 * total_fee, trade_type and sign to build the XML request and its signatures, and pay reuses
 * appid, mch_id, detail and total_fee. The remaining fields are carried but not read there.
 */
package com.pellerel.xframe.pay.wx;

/**
 * There is no constructor or validation: every string starts as null and total_fee as 0 until the
 * caller assigns them.
 */
public class WXPrePost {

    /**
     * 应用id
     */
    public String appid;

    /**
     * 商家id
     */
    public String mch_id;

    /**
     * 随机字符串
     */
    public String nonce_str;

    /**
     * 签名
     */
    public String sign;

    /**
     * 商品描述
     */
    public String body;

    /**
     * 商品订单号
     */
    public String out_trade_no;

    /**
     * 总金额，单位分
     */
    public int total_fee;

    /**
     * 终端IP
     */
    public String spbill_create_ip;

    /**
     * 回调通知地址：
     */
    public String notify_url;

    /**
     * 支付方式：
     */
    public String trade_type;

    /**
     * 设备号
     */
    public String device_info;

    /**
     * 商品描述
     */
    public String detail;

    /**
     * 附加数据
     */
    public String attach;

    /**
     * 标价币种
     */
    public String fee_type;

    /**
     * 交易起始时间
     */
    public String time_start;

    /**
     * 交易结束时间
     */
    public String time_expire;

    /**
     * 订单优惠标记
     */
    public String goods_tag;

    /**
     * 指定不能支付
     */
    public String limit_pay;


    /**
     * Lists every field, sign included, so logging an instance prints the signature along with the
     * order data.
     */
    @Override
    public String toString() {
        return "WXPrePost{" +
                "appid='" + appid + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", sign='" + sign + '\'' +
                ", body='" + body + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", total_fee=" + total_fee +
                ", spbill_create_ip='" + spbill_create_ip + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", trade_type='" + trade_type + '\'' +
                ", device_info='" + device_info + '\'' +
                ", detail='" + detail + '\'' +
                ", attach='" + attach + '\'' +
                ", fee_type='" + fee_type + '\'' +
                ", time_start='" + time_start + '\'' +
                ", time_expire='" + time_expire + '\'' +
                ", goods_tag='" + goods_tag + '\'' +
                ", limit_pay='" + limit_pay + '\'' +
                '}';
    }
}
