/*
 * Names the three channels a payment can go through.
 */
package com.pellerel.xframe.pay;

/**
 * 支付渠道。
 */
public enum PayWay {
    WeChatPay,
    ALiPay,
    QqPay
}
