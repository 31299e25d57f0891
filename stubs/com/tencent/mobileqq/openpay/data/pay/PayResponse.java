/*
 * Stand-in for the QQ wallet SDK's PayResponse (com.tencent.mobileqq.openpay.data.pay), which no
 * package registry serves: the wallet's answer to one payment.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    /**
     * The serial number (order id) of the payment answered.
     */
    public String serialNumber;
}
