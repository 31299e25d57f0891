/*
 * Carries one login outcome, success or failure for WeChat or QQ, as a single enum value.
 */
package com.pellerel.xframe.pay;

/**
 * 第三方(微信 / QQ)登录结果, 经 EventBus 发出。
 */
public class ThirdPartEvent {
    public enum Event {
        WX_LOGIN_SUCCESS,
        WX_LOGIN_FAILED,
        QQ_LOGIN_SUCCESS,
        QQ_LOGIN_FAILED
    }

    public Event event;

    public ThirdPartEvent(Event event) {
        this.event = event;
    }
}
