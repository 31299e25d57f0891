/*
 * Holds one payment strategy and forwards pay() to its doPay. It does nothing when it was built
 * with a null strategy.
 */
package com.pellerel.xframe.pay.paystrategy;

public class PayContext {
    private PayStrategyInterf mStrategy;

    public PayContext(PayStrategyInterf strategyInterf) {
        this.mStrategy = strategyInterf;
    }

    public void pay() {
        if (mStrategy != null) {
            mStrategy.doPay();
        }
    }
}
