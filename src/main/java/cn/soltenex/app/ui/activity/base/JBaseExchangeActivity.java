/*
 * Base for the prize-exchange screens. It sends requests for the prize list, an exchange, the
 * exchange history and a points-expiry help text. Successes tagged 81, 82, 83 and 144 are routed
 * to matching protected hooks; only a failure tagged 82 shows a toast, after the parent has hidden
 * the progress dialog.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.ExchangeOrder;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.PointHelpIntroduce;
import cn.soltenex.android.bean.Prize;
import cn.soltenex.app.ui.activity.JCommonActivity;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public abstract  class JBaseExchangeActivity extends JCommonActivity {

    /**
     * 获取约玩卷兑换列表
     */
    public void getPrize(){
            mJHttpPresenter.mJiModel.getPrize();
    }

    /**
     * 兑换提现
     * @param exchangeId
     * @param username
     * @param phone
     * @param amount
     */
    public void exchangePrize(String exchangeId,String username, String phone, long amount){
            mJHttpPresenter.mJiModel.exchangePrize(exchangeId, username, phone, amount);
    }

    /**
     * 获取积分过期帮助说明
     */
    public void getPointTimeOut(){
            mJHttpPresenter.mJiModel.getPointTimeOut();
    }

    /**
     * 获取约玩卷兑换记录
     */
    public void getExchangeOrder(){
        mJHttpPresenter.mJiModel.getExchangeOrder();
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        // super runs first, then the task id picks the hook.
        super.onHttpSuccess(taskId,params,data);
        switch (taskId) {
            case 81:
                // The list may be null; the default getPrizeSuccess checks for that before logging
                // its size.
                List<Prize> prizeList = ((HttpResult<List<Prize>>) data).getResult();
                getPrizeSuccess(prizeList);
                break;

            case 82:
                HttpResult<Object> result =(HttpResult<Object>) data;
                // The whole HttpResult is passed on, so the hook can read both the retcode and the
                // message.
                exchangePrizeSuccess(result);
                break;

            case 83:
                HttpResult<List<ExchangeOrder>> orderResult =(HttpResult<List<ExchangeOrder>>) data;
                // The wrapper is passed on, not just the list, so subclasses must unwrap it
                // themselves.
                getExchangeOrderSuccess(orderResult);
                break;

            case 144:
                HttpResult<PointHelpIntroduce> result1 = (HttpResult<PointHelpIntroduce>) data;
                getPointTimeOutSuccess(result1.getResult());
                break;
        }

    }

    @Override
    public void onHttpFailed(int taskId, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(taskId, params, data);
        // Only exchange failures toast here; other failures rely on the parent hiding the progress
        // dialog.
        if (taskId==82){
            HttpResult errorResult = (HttpResult) data;
            toastMsg(errorResult.getMessage());
        }
    }

    /**
     * 获取兑换列表成功
     * @param data
     */
    protected void getPrizeSuccess(List<Prize> data){
        // Logs only the list size and ignores a null list; subclasses override this to fill their
        // views.
        if (data != null){
            Timber.i("getPrizeSuccess:"+data.size());
        }

    }

    /**
     * 兑换成功
     * @param result
     */
    protected void exchangePrizeSuccess(HttpResult result){

    }

    /**
     * 获取兑换记录
     * @param result
     */
    protected void getExchangeOrderSuccess(HttpResult<List<ExchangeOrder>> result){

    }



    public void getPointTimeOutSuccess(PointHelpIntroduce pointHelpIntroduce) {
    }
}
