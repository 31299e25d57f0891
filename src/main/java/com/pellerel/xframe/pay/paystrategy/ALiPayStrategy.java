/*
 * Runs an Alipay payment on a worker thread and turns its result status into one integer code for
 * the callback. doPay starts a new thread that calls PayTask.payV2 with the pre-pay string and
 * posts the returned map to mHandler. mHandler is built with the no-argument Handler constructor,
 * so it runs on the Looper of the thread that creates this strategy. It wraps the map in
 * ALiPayResult and reports exactly one code through mOnPayResultListener.onPayCallBack.
 */
package com.pellerel.xframe.pay.paystrategy;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pellerel.xframe.pay.ALiPayResult;
import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;

import java.util.Map;

import timber.log.Timber;

/**
 * 支付宝支付
 */
public class ALiPayStrategy extends BasePayStrategy {
    /**
     * The `what` value that marks a message as carrying the payV2 result map; the handler ignores
     * any other value.
     */
    private static final int PAY_RESULT_MSG = 0;

    public ALiPayStrategy(PayParams payParams, String prePayInfo, EasyPay.PayCallBack callBack) {
        super(payParams, prePayInfo, callBack);
    }

    @Override
    public void doPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Timber.d("doPay");
                PayTask alipay = new PayTask(mPayParams.getActivity());
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // rather than the caller's; true asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(mPrePayInfo, true);
                Timber.d(result.toString());

                // obtainMessage targets mHandler, so sendMessage moves the result map from the
                // worker thread back to the handler's thread.
                Message msg = mHandler.obtainMessage();
                msg.what = PAY_RESULT_MSG;
                msg.obj = result;

                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Timber.d("handleMessage::");
            switch (msg.what) {
                case PAY_RESULT_MSG: {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    ALiPayResult aLiPayResult = new ALiPayResult(map);
                    Timber.d("ALiPayResult::" + aLiPayResult.getResultStatus());
                    // Status strings map to codes as follows: "9000" becomes 0, "4000" becomes -1
                    // and "6001" becomes -2. "8000", "6002" and "6004" pass through as the same
                    // numbers, and any other status becomes 6005. For example, a cancelled payment
                    // ("6001") reaches the callback as -2.
                    switch (aLiPayResult.getResultStatus()) {
                        case "9000":
                            mOnPayResultListener.onPayCallBack(0);
                            break;
                        case "8000":// 正在处理中
                            mOnPayResultListener.onPayCallBack(8000);
                            break;
                        case "4000":// 操作失败
                            mOnPayResultListener.onPayCallBack(-1);
                            break;
                        case "6001":// 取消操作
                            mOnPayResultListener.onPayCallBack(-2);
                            break;
                        case "6002":// 网络连接错误
                        
                            mOnPayResultListener.onPayCallBack(6002);
                            break;
                        case "6004":// 最终支付结果未知
                            mOnPayResultListener.onPayCallBack(6004);
                            break;
                        default:
                            mOnPayResultListener.onPayCallBack(6005);
                            break;
                    }
                    
                    // After one result has been reported, any messages or callbacks still queued
                    // on this handler are dropped.
                    mHandler.removeCallbacksAndMessages(null);
                }
                break;
                default:
                    break;
            }
        }
    };
}
