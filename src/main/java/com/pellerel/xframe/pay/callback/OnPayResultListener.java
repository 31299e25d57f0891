/*
 * Callbacks for a payment's success, failure with an error code and message, or cancellation, each
 * given the PayWay used.
 */
package com.pellerel.xframe.pay.callback;

import com.pellerel.xframe.pay.PayWay;

public interface OnPayResultListener {
    void onPaySuccess(PayWay payWay);

    void onPayFailure(PayWay payWay, int errCode, String error);
    
    void onPayCancel(PayWay payWay);
}
