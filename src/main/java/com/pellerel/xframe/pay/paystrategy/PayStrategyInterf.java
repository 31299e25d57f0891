/*
 * One-method contract, doPay, which PayContext calls to start a payment.
 */
package com.pellerel.xframe.pay.paystrategy;

public interface PayStrategyInterf {
    void doPay();
}
