/*
 * Starts a QQ wallet payment from the fields of a PrePayInfo. The constructor keeps that
 * PrePayInfo and gets an IOpenApi for the QQ app id from the PayParams. doPay first checks that
 * mobile QQ is installed and supports the "pay" API, showing a toast and returning otherwise. It
 * then copies the order fields into a PayApi and hands it to execApi only when checkParams accepts
 * it.
 */
package com.pellerel.xframe.pay.paystrategy;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.util.ToastUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import timber.log.Timber;

/**
 * QQ支付
 */
public class QQPayStrategy extends BasePayStrategy {
    IOpenApi openApi;
    PrePayInfo mPrePayInfo;

    public QQPayStrategy(PayParams mPayParams, PrePayInfo prePayInfo, EasyPay.PayCallBack mOnPayResultListener) {
        // The base class gets an empty pre-pay string; this strategy reads its order data from the
        // PrePayInfo field instead.
        super(mPayParams, "", mOnPayResultListener);
        mPrePayInfo = prePayInfo;
        openApi = OpenApiFactory.getInstance(BaseApplication.getInstance().getApplicationContext(), mPayParams.getmQQAppID());
    }

    @Override
    public void doPay() {
        if (!openApi.isMobileQQInstalled()) {
            ToastUtils.showToast(BaseApplication.getInstance().getApplicationContext(), "没有安装QQ", 1);
            return;
        }
        if (!openApi.isMobileQQSupportApi("pay")) {
            ToastUtils.showToast(BaseApplication.getInstance().getApplicationContext(), "不支持QQ支付", 1);
            return;
        }
        // Each PayApi field is filled from the matching PrePayInfo field, except callbackScheme,
        // which is a fixed literal, and pubAccHint, which is always empty.
        PayApi api = new PayApi();
        api.appId = mPrePayInfo.appId;
        api.serialNumber = mPrePayInfo.orderid;
        api.callbackScheme = "qwalletYOUR_QQ_APP_ID";
        api.tokenId = mPrePayInfo.tokenId;
        api.pubAcc = mPrePayInfo.pubAcc;
        api.pubAccHint = "";
        api.nonce = mPrePayInfo.nonce;
        api.timeStamp = Long.valueOf(mPrePayInfo.timeStamp);
        api.bargainorId = mPrePayInfo.bargainorId;
        api.sigType = mPrePayInfo.sigType;
        api.sig = mPrePayInfo.sign;

        // 以下为调试代码,仅供调试用
        Timber.d("QQ:" + api.appId + "\n" + api.serialNumber + "\n" + api.callbackScheme + "\n" + api.tokenId + "\n" + api.pubAcc + "\n" + api.pubAccHint + "\n" + api.nonce + "\n" + api.timeStamp + "\n" + api.bargainorId + "\n" + api.sigType + "\n" + api.sig + "\n");

        // When checkParams rejects the request, doPay returns with no toast, log or callback, so
        // the caller gets no signal.
        boolean ret = api.checkParams();
        if (ret) {
            openApi.execApi(api);
        }
    }
}
