/*
 * Base for screens that show a user agreement. getUserAgreement sends the request for a given
 * type, and a success tagged 104 passes the text to the getAgreementSuccess hook.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.ui.activity.JCommonActivity;

import java.util.HashMap;

/**
 * 用户协议
 */
public abstract  class JBaseAgreementActivity extends JCommonActivity {

    /**
     * 用户协议
     * @param agreement_type
     */
    public void getUserAgreement(int agreement_type){
        mJHttpPresenter.mJiModel.getUserAgreement(agreement_type);
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        // super runs first, so the parent success handling also applies to task 104.
        super.onHttpSuccess(taskId,params,data);
        if (taskId == 104){
            HttpResult<String> result = (HttpResult<String>) data;
            getAgreementSuccess(result.getResult());
        }

    }

    /**
     * 获取用户协议成功
     * @param result
     */
    public void getAgreementSuccess(String result){

    }
}
