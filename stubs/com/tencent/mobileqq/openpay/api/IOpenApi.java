/*
 * Stand-in for the QQ wallet SDK's IOpenApi (com.tencent.mobileqq.openpay.api), which no package
 * registry serves. See OpenApiFactory for what the stand-in does.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String apiName);

    /**
     * Sends a payment to the wallet; false if it could not be sent.
     */
    boolean execApi(PayApi api);

    /**
     * Reads a wallet answer from an intent and gives it to the listener (null when the intent
     * carries none); false when there was no answer.
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
