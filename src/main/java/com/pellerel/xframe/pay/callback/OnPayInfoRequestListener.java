/*
 * Three no-argument callbacks, named for a payment-info request's start, success and failure.
 */
package com.pellerel.xframe.pay.callback;

public interface OnPayInfoRequestListener {
    void onPayInfoRequetStart();

    void onPayInfoRequstSuccess();
    
    void onPayInfoRequestFailure();
}
