/*
 * Holds one payment's settings. The Builder sets the activity, the way, the app ids and the goods,
 * and build hands out the very instance it has been filling. The order fields are filled
 * afterwards through setters.
 */
package com.pellerel.xframe.pay;

import android.app.Activity;

/**
 * 一次支付的参数: 渠道、各渠道的 app id 和商品信息由 Builder 设置, 下单字段(账号、金额、终端类型等)
 * 建好后用 set 方法填写。
 */
public class PayParams {
    private Activity mActivity;
    private PayWay mPayWay;
    private String mWeChatAppID;
    private String mQQAppID;
    private String mGoodsName;
    private String mGoodsIntroduction;
    private int mGoodsPrice;

    /**
     * These stay null until their setters are called, and toString prints them as "null".
     */
    private String accountName;
    private String rechargeType;
    private String terminalType;
    private String rechargeValue;
    private String creater;
    private String orderTitle;

    /**
     * Private, so instances come only from Builder.
     */
    private PayParams() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    public PayWay getPayWay() {
        return mPayWay;
    }

    public String getWeChatAppID() {
        return mWeChatAppID;
    }

    public String getmQQAppID() {
        return mQQAppID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getRechargeValue() {
        return rechargeValue;
    }

    public void setRechargeValue(String rechargeValue) {
        this.rechargeValue = rechargeValue;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    @Override
    public String toString() {
        // The activity and the app ids are left out; all goods and order fields are printed.
        return "PayParams{" +
                "payWay=" + mPayWay +
                ", goodsName='" + mGoodsName + '\'' +
                ", goodsIntroduction='" + mGoodsIntroduction + '\'' +
                ", goodsPrice=" + mGoodsPrice +
                ", accountName='" + accountName + '\'' +
                ", rechargeType='" + rechargeType + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", rechargeValue='" + rechargeValue + '\'' +
                ", creater='" + creater + '\'' +
                ", orderTitle='" + orderTitle + '\'' +
                '}';
    }

    public static class Builder {
        /**
         * Each Builder fills one PayParams, and build returns that same object every time. So a
         * Builder call made after build still changes params that were already handed out.
         */
        private final PayParams mParams = new PayParams();

        public Builder(Activity activity) {
            // EasyPay takes the application context from this activity for WeChat.
            mParams.mActivity = activity;
        }

        public Builder payWay(PayWay payWay) {
            mParams.mPayWay = payWay;
            return this;
        }

        public Builder wechatAppID(String appId) {
            mParams.mWeChatAppID = appId;
            return this;
        }

        public Builder qqAppID(String appId) {
            mParams.mQQAppID = appId;
            return this;
        }

        public Builder goodsName(String goodsName) {
            mParams.mGoodsName = goodsName;
            return this;
        }

        public Builder goodsIntroduction(String goodsIntroduction) {
            mParams.mGoodsIntroduction = goodsIntroduction;
            return this;
        }

        /**
         * @param price 价格, 单位分
         */
        public Builder goodsPrice(int price) {
            mParams.mGoodsPrice = price;
            return this;
        }

        /**
         * Nothing is checked here; a missing pay way is only caught when EasyPay.doPay runs.
         */
        public PayParams build() {
            return mParams;
        }
    }
}
