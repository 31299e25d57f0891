/*
 * Base activity for lottery screens that sends lottery and payment requests through the
 * presenter's model and returns the replies through overridable hooks. Each request method only
 * starts a call; its result arrives later in onHttpSuccess, which picks the matching empty
 * ...Success hook by request code for subclasses to override. Ordering runs in steps: createOrder
 * sends a prepay request chosen by pay way, and the reply reaches showOrder together with the
 * original PayParams. payAli and payWX take those same two values to start the payment through
 * EasyPay.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.LotteryContent;
import cn.soltenex.android.bean.response.LotteryImage;
import cn.soltenex.android.bean.response.LotteryRecordResult;
import cn.soltenex.android.bean.response.LotteryTurntableResult;
import cn.soltenex.android.bean.response.ResActivityContent;
import cn.soltenex.app.ui.activity.JCommonActivity;

import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.pay.callback.OnPayResultListener;

import java.util.HashMap;

import timber.log.Timber;

public abstract class JBaseLotteryActivity extends JCommonActivity {

    /**
     * 获取抽奖次数
     */
    public void getLotteryNum() {
        // Only starts the request; the count is delivered later to getLotteryNumSuccess through
        // request code 52.
        mJHttpPresenter.mJiModel.getLotteryNum();
    }

    /**
     * Empty hook; it receives the HttpResult's result cast to Integer, which is null when that
     * result is null.
     */
    public void getLotteryNumSuccess(Integer result){

    }
    //第二种活动模式
    public void getActivityContent2(){
        mJHttpPresenter.mJiModel.getActContent2();
    }

    /**
     * 查询抽奖活动转盘内容
     */
    public void getLotteryContents() {
        mJHttpPresenter.mJiModel.getLotteryContents();
    }

    /**
     * Receives the whole HttpResult wrapper, not its result, and is also called with null when
     * request 53 fails, so overrides must check for null.
     */
    public void getLotteryContentsSuccess(HttpResult<LotteryContent> s){

    }

    /**
     * 获取转盘内容
     * @param id
     */
    public void getLotteryTurntable(long id) {
        mJHttpPresenter.mJiModel.getLotteryTurntable(id);
    }

    public void getLotteryTurntableSuccess(LotteryTurntableResult result){

    }

    /**
     * 抽奖
     * @param lotteryId
     */
    public void doLottery(long lotteryId) {
        mJHttpPresenter.mJiModel.doLottery(lotteryId);
    }

    /**
     * Empty hook for request code 55, fed the same way as getLotteryNumSuccess.
     */
    public void doLotterySuccess(Integer result){

    }

    /**
     * 获取抽奖记录
     * @param pageNumber
     * @param pageSize
     */
    public void getLotteryRecords(int pageNumber, int pageSize) {
        mJHttpPresenter.mJiModel.getLotteryRecords(pageNumber, pageSize);
    }

    public void getLotteryRecordsSuccess(LotteryRecordResult result){

    }

    /**
     * 获取海报，需要活动id和图片id
     * @param actId
     * @param picId
     */
    public void getLotteryImage(long actId, long picId) {
        mJHttpPresenter.mJiModel.getLotteryImage(actId, picId);
    }

    public void getLotteryImageSuccess(LotteryImage image){

    }

    public void getLotteryActsSuccess(ResActivityContent content){

    }

    //===========下单部分======================
    /**
     * 下单
     */
    public void createOrder(PayParams payParams) {
        Timber.d("获取极云点充值订单");
        // Pay ways not listed send no request, so showOrder is never called for them.
        switch (payParams.getPayWay()) {
            case ALiPay:
                mJHttpPresenter.mJiModel.aliPrePay(payParams);
                break;
            case QqPay:
                mJHttpPresenter.mJiModel.qqPrePay(payParams);
                break;
            case WeChatPay:
                mJHttpPresenter.mJiModel.wxPrePay(payParams);
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for prepay request codes 0, 1 and 3; it gets the PayParams stored under the key
     * "payParams" in the callback params, or null if that key is absent, plus the response data
     * cast to PrePayInfo.
     */
    public void showOrder(PayParams payParams, PrePayInfo prePayInfo) {

    }

    /**
     * 支付宝交易
     */
    public void payAli(PayParams payParams, PrePayInfo prePayInfo) {
        // Passes prePayInfo.getMessage() as the first doPay argument, while payWX passes null
        // there; every outcome only shows a toast and changes no state.
        new EasyPay(payParams)
                .toPay(new OnPayResultListener() {
                    @Override
                    public void onPaySuccess(PayWay payWay) {
                        Timber.d("支付宝支付成功 payParams : " + payParams);
                        toastMsg("支付宝支付成功");
                    }

                    @Override
                    public void onPayCancel(PayWay payWay) {
                        toastMsg("支付取消");
                    }

                    @Override
                    public void onPayFailure(PayWay payWay, int i, String s) {
                        toastMsg("支付宝支付失败 :" + i + " : " + s);
                    }
                })
                .doPay(prePayInfo.getMessage(), prePayInfo);
    }

    /**
     * 微信交易
     */
    public void payWX(PayParams payParams, PrePayInfo prePayInfo) {
        // Same flow as payAli, but doPay receives null as its first argument and only prePayInfo
        // carries the order.
        new EasyPay(payParams)
                .toPay(new OnPayResultListener() {
                    @Override
                    public void onPaySuccess(PayWay payWay) {
                        Timber.d("微信支付成功 payParams : " + payParams);
                        toastMsg("微信支付成功");
                    }

                    @Override
                    public void onPayCancel(PayWay payWay) {
                        toastMsg("微信支付取消");
                    }

                    @Override
                    public void onPayFailure(PayWay payWay, int i, String s) {
                        toastMsg("微信支付失败 :" + i + " : " + s);
                    }
                })
                .doPay(null, prePayInfo);
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> callBackParams, final Object data) {
        // The superclass handles the response first; request codes not listed in the switch then
        // do nothing further here.
        super.onHttpSuccess(requestCode, callBackParams, data);
        switch (requestCode) {
            case 52:
                // data must be an HttpResult whose result has the hook's type, otherwise the cast
                // throws ClassCastException; the same holds for the other unwrapping cases.
                getLotteryNumSuccess((Integer)((HttpResult)data).getResult());
                break;
            case 53:
                getLotteryContentsSuccess((HttpResult<LotteryContent>) data);
                break;
            case 54:
                getLotteryTurntableSuccess((LotteryTurntableResult)((HttpResult)data).getResult());
                break;
            case 55:
                doLotterySuccess((Integer) ((HttpResult)data).getResult());
                break;
            case 56:
                getLotteryRecordsSuccess((LotteryRecordResult) ((HttpResult)data).getResult());
                break;
            case 57:
                getLotteryImageSuccess((LotteryImage) ((HttpResult)data).getResult());
                break;

            // 预下单请求
            case 0:
            case 1:
            case 3:
                // Here data is the PrePayInfo itself, not an HttpResult wrapper, unlike the
                // lottery cases.
                showOrder((PayParams) callBackParams.get("payParams"), (PrePayInfo) data);
                break;

            case 64:
                // Same unwrapping pattern, delivering the ResActivityContent to
                // getLotteryActsSuccess.
                getLotteryActsSuccess((ResActivityContent) ((HttpResult) data).getResult());
                break;

        }
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> callBackParams, Object data) {
        super.onHttpFailed(requestCode, callBackParams, data);
        // Request 53 is the only failure passed to a hook, as a null argument; other failures are
        // handled only by the superclass.
        if (requestCode == 53)
            getLotteryContentsSuccess(null);
    }
}
