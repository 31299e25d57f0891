/*
 * Stand-in for the QQ wallet SDK's OpenApiFactory (com.tencent.mobileqq.openpay.api), which no
 * package registry serves. This wallet never takes money: a payment sent with execApi is answered
 * as unpaid, with the user-cancel result, delivered the way the wallet answers: an intent to the
 * payment's callback scheme (qwallet...), which the app's callback screen hands to handleIntent.
 * Whether QQ is on the device is read from the package manager (package com.tencent.mobileqq).
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String API_PAY = "pay";

    static final String EXTRA_API_NAME = "openpay_api_name";
    static final String EXTRA_SERIAL_NUMBER = "openpay_serial_number";
    static final String EXTRA_RET_CODE = "openpay_ret_code";
    static final String EXTRA_RET_MSG = "openpay_ret_msg";

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new OpenApi(context.getApplicationContext(), appId);
    }

    private static class OpenApi implements IOpenApi {
        private final Context mContext;
        private final String mAppId;

        OpenApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean isMobileQQInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isMobileQQSupportApi(String apiName) {
            return isMobileQQInstalled() && API_PAY.equals(apiName);
        }

        @Override
        public boolean execApi(PayApi api) {
            if (api == null || !api.checkParams() || !isMobileQQInstalled()) {
                return false;
            }
            Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"));
            answer.setPackage(mContext.getPackageName());
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_API_NAME, API_PAY);
            answer.putExtra(EXTRA_SERIAL_NUMBER, api.serialNumber);
            answer.putExtra(EXTRA_RET_CODE, BaseResponse.RET_CODE_USER_CANCEL);
            answer.putExtra(EXTRA_RET_MSG, "用户取消支付");
            try {
                mContext.startActivity(answer);
                return true;
            } catch (RuntimeException e) {
                // no screen of the app takes the callback scheme
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            if (intent == null || !intent.hasExtra(EXTRA_RET_CODE)) {
                listener.onOpenResponse(null);
                return false;
            }
            PayResponse response = new PayResponse();
            response.apiName = intent.getStringExtra(EXTRA_API_NAME);
            response.serialNumber = intent.getStringExtra(EXTRA_SERIAL_NUMBER);
            response.retCode = intent.getIntExtra(EXTRA_RET_CODE, BaseResponse.RET_CODE_USER_CANCEL);
            response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
            listener.onOpenResponse(response);
            return true;
        }

        @Override
        public String toString() {
            return "OpenApi{appId=" + mAppId + "}";
        }
    }
}
