/*
 * Holds the server's pre-order reply as Gson fills it: a shared result code and message, plus one
 * group of fields for WeChat Pay and one for QQ Wallet.
 */
package com.pellerel.xframe.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器下单(预支付)接口的返回, 由 Gson 直接解析。retcode 为 null 或 "0" 表示下单成功;
 * 失败时 message 是原因。支付宝下单成功时 message 是交给支付宝的订单串。
 */
public class PrePayInfo {
    public String retcode;
    public String message;

    // 微信支付
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is a Java keyword, so the field takes another name and this annotation maps the
     * key onto it.
     */
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    // QQ 钱包
    public String appId;
    public String orderid;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    /**
     * Differs from timestamp only in case; Gson matches JSON keys case-sensitively, so each
     * channel's key lands in its own field.
     */
    public String timeStamp;
    public String bargainorId;
    public String sigType;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints only the result and the order ids, leaving out signatures and nonces.
        return "PrePayInfo{retcode='" + retcode + "', message='" + message + "', appid='" + appid
                + "', prepayid='" + prepayid + "', orderid='" + orderid + "'}";
    }
}
