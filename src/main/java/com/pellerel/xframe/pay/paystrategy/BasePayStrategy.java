/*
 * Keeps the order parameters, the channel's pre-payment string and the result callback in
 * protected fields, set once by the constructor for subclasses to use.
 */
package com.pellerel.xframe.pay.paystrategy;

import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;

/**
 * 各支付渠道的基类: 持有支付参数、渠道需要的预支付串和结果回调。
 */
public abstract class BasePayStrategy implements PayStrategyInterf {
    protected PayParams mPayParams;
    protected String mPrePayInfo;
    protected EasyPay.PayCallBack mOnPayResultListener;

    public BasePayStrategy(PayParams payParams, String prePayInfo, EasyPay.PayCallBack callBack) {
        mPayParams = payParams;
        mPrePayInfo = prePayInfo;
        mOnPayResultListener = callBack;
    }
}
