/*
 * Chooses one payment strategy per doPay call from the pay way in PayParams and runs it through
 * PayContext. Every strategy gets the same PayCallBack. That callback turns the channel's integer
 * result into a success, cancel or failure call on the listener set by toPay, with a readable
 * message for known failure codes. WeChat Pay is implemented here, and its result comes back as a
 * local broadcast.
 */
package com.pellerel.xframe.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pellerel.xframe.pay.callback.OnPayResultListener;
import com.pellerel.xframe.pay.paystrategy.ALiPayStrategy;
import com.pellerel.xframe.pay.paystrategy.BasePayStrategy;
import com.pellerel.xframe.pay.paystrategy.PayContext;
import com.pellerel.xframe.pay.paystrategy.PayStrategyInterf;
import com.pellerel.xframe.pay.paystrategy.QQPayStrategy;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import timber.log.Timber;

/**
 * 支付入口: new EasyPay(params).toPay(listener).doPay(预支付串, 预支付信息)。
 * 按 params 的渠道选择支付方式; 渠道的结果码统一为: 0 成功, -2 用户取消, 其它为失败码,
 * 再转成 OnPayResultListener 的成功 / 取消 / 失败回调。
 */
public class EasyPay {

    /**
     * 各渠道报告结果码。
     */
    public interface PayCallBack {
        void onPayCallBack(int code);
    }

    /**
     * 微信支付结果的本地广播(由应用的 WXPayEntryActivity 发出), 附带 int 型的微信错误码。
     */
    private static final String WECHAT_PAY_RESULT_ACTION = "com.tencent.mm.opensdk.WECHAT_PAY_RESULT_ACTION";
    private static final String WECHAT_PAY_RESULT_EXTRA = "com.tencent.mm.opensdk.WECHAT_PAY_RESULT_EXTRA";

    /**
     * Read on every callback, so the reported way is the one the strategies were built from.
     */
    private final PayParams mPayParams;
    private OnPayResultListener mOnPayResultListener;

    /**
     * One callback per EasyPay, shared by whichever strategy doPay creates.
     */
    private final PayCallBack mPayCallBack = new PayCallBack() {
        @Override
        public void onPayCallBack(int code) {
            PayWay way = mPayParams.getPayWay();
            Timber.d("onPayCallBack " + way + " code:" + code);
            // Without toPay, results are only logged.
            if (mOnPayResultListener == null) {
                return;
            }
            if (code == 0) {
                mOnPayResultListener.onPaySuccess(way);
            } else if (code == -2) {
                mOnPayResultListener.onPayCancel(way);
            } else {
                // Example: code 6002 gives onPayFailure(way, 6002, "网络连接出错"), while an unlisted
                // code such as 1 gives "支付错误".
                mOnPayResultListener.onPayFailure(way, code, getErrorMsg(code));
            }
        }
    };

    public EasyPay(PayParams payParams) {
        mPayParams = payParams;
    }

    public EasyPay toPay(OnPayResultListener listener) {
        mOnPayResultListener = listener;
        return this;
    }

    /**
     * @param prePayInfo 支付宝的订单串(其它渠道不用)
     * @param info       服务器返回的预支付信息(微信、QQ 钱包用)
     */
    public void doPay(String prePayInfo, PrePayInfo info) {
        PayStrategyInterf strategy = null;
        PayWay way = mPayParams.getPayWay();
        // With no pay way, nothing is started and the listener hears nothing.
        if (way == null) {
            Timber.e("doPay without pay way");
            return;
        }
        switch (way) {
            case ALiPay:
                strategy = new ALiPayStrategy(mPayParams, prePayInfo, mPayCallBack);
                break;
            case QqPay:
                strategy = new QQPayStrategy(mPayParams, info, mPayCallBack);
                break;
            case WeChatPay:
                strategy = new WeChatPayStrategy(mPayParams, info, mPayCallBack);
                break;
        }
        new PayContext(strategy).pay();
    }

    private static String getErrorMsg(int code) {
        switch (code) {
            case -1:
                return "支付失败";
            case 8000:
                return "支付结果确认中";
            case 6002:
                return "网络连接出错";
            case 6004:
                return "支付结果未知";
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                return "发送支付请求失败";
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                return "支付被拒绝";
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                return "未安装微信或版本不支持";
            default:
                return "支付错误";
        }
    }

    /**
     * 微信支付: 把预支付信息发给微信, 结果由 WXPayEntryActivity 以本地广播带回(微信错误码,
     * 0 成功, -2 取消)。
     */
    private static class WeChatPayStrategy extends BasePayStrategy {
        private final PrePayInfo mInfo;

        WeChatPayStrategy(PayParams payParams, PrePayInfo info, PayCallBack callBack) {
            // WeChat needs no order string, so an empty one is passed up.
            super(payParams, "", callBack);
            mInfo = info;
        }

        @Override
        public void doPay() {
            // The application context is used for both the API and the receiver, so neither holds
            // on to the activity.
            final Context context = mPayParams.getActivity().getApplicationContext();
            // The appid returned with the prepay info wins; the Builder's WeChat app id is only
            // the fallback.
            String appId = mInfo.appid != null ? mInfo.appid : mPayParams.getWeChatAppID();
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            api.registerApp(appId);
            if (!api.isWXAppInstalled()) {
                // Reported as ERR_UNSUPPORT, which getErrorMsg maps to the not-installed message.
                mOnPayResultListener.onPayCallBack(BaseResp.ErrCode.ERR_UNSUPPORT);
                return;
            }
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The receiver unregisters on the first broadcast, so one payment yields at
                    // most one result even if more broadcasts follow.
                    broadcastManager.unregisterReceiver(this);
                    // A broadcast without the extra is reported as ERR_COMM.
                    mOnPayResultListener.onPayCallBack(intent.getIntExtra(WECHAT_PAY_RESULT_EXTRA, BaseResp.ErrCode.ERR_COMM));
                }
            };
            // Registered before sendReq, so a result cannot arrive before anything is listening.
            broadcastManager.registerReceiver(receiver, new IntentFilter(WECHAT_PAY_RESULT_ACTION));

            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = mInfo.partnerid;
            req.prepayId = mInfo.prepayid;
            req.packageValue = mInfo.packageValue;
            req.nonceStr = mInfo.noncestr;
            req.timeStamp = mInfo.timestamp;
            req.sign = mInfo.sign;
            if (!api.sendReq(req)) {
                // A request that sendReq did not accept will never produce a broadcast, so the
                // receiver is removed here and the failure is reported at once.
                broadcastManager.unregisterReceiver(receiver);
                mOnPayResultListener.onPayCallBack(BaseResp.ErrCode.ERR_SENT_FAILED);
            }
        }
    }
}
