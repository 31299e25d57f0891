/*
 * Base for screens that fetch the activity-coin popup data. getActiveCoinLayout sends the request;
 * onHttpSuccess passes the result of a response tagged 96 to getActiveCoinLayoutSuccess, an empty
 * hook for subclasses to override.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.ActiveCoinLayout;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.ui.activity.JCommonActivity;

import java.util.HashMap;

/**
 * 获取活动币的弹窗数据
 */
public abstract  class JBaseActiveCoinActivity extends JCommonActivity {

    /**
     * 活动币弹窗
     */
    public void getActiveCoinLayout(){
        mJHttpPresenter.mJiModel.getActiveCoinLayout();
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        // super.onHttpSuccess is not called here, so the parent success handling is skipped for
        // every task.
        if (taskId == 96){
            HttpResult<ActiveCoinLayout> result = (HttpResult<ActiveCoinLayout>) data;
            getActiveCoinLayoutSuccess(result.getResult());
        }

    }

    /**
     * 获取活动币的弹窗数据成功
     * @param result
     */
    public void getActiveCoinLayoutSuccess(ActiveCoinLayout result){

    }
}
