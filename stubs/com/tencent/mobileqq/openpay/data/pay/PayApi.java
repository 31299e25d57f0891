/*
 * Stand-in for the QQ wallet SDK's PayApi (com.tencent.mobileqq.openpay.data.pay), which no
 * package registry serves: one payment to send with IOpenApi.execApi.
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sigType;
    public String sig;

    /**
     * True when every field the wallet needs is set (pubAcc and pubAccHint are optional).
     */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(callbackScheme)
                && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(nonce)
                && timeStamp > 0
                && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sigType)
                && !TextUtils.isEmpty(sig);
    }
}
