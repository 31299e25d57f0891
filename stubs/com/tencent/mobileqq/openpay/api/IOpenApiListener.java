/*
 * Stand-in for the QQ wallet SDK's IOpenApiListener (com.tencent.mobileqq.openpay.api), which no
 * package registry serves: receives the answer that IOpenApi.handleIntent reads from an intent.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    /**
     * @param response the answer, or null when the intent carries no wallet answer
     */
    void onOpenResponse(BaseResponse response);
}
