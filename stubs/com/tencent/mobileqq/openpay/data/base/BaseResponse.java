/*
 * Stand-in for the QQ wallet SDK's BaseResponse (com.tencent.mobileqq.openpay.data.base), which
 * no package registry serves: an answer from the wallet.
 */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public static final int RET_CODE_SUCCESS = 0;
    public static final int RET_CODE_USER_CANCEL = -1;

    public String apiName;
    public int retCode = RET_CODE_USER_CANCEL;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == RET_CODE_SUCCESS;
    }
}
