/*
 * Base for the code-redeem screen. getCDKeyUrl gathers the stored account, password and login
 * type, adds a third-party id for login types 1 and 2, and sends the request. A success tagged 39
 * goes to the getCDKeySuccess hook, and a failure for that task toasts the server message.
 */
package cn.soltenex.app.ui.activity.base;

import android.text.TextUtils;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.ui.activity.JCommonActivity;

import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.SPUtil;

import java.util.HashMap;

/**
 * 兑换CDKEY
 */
public abstract  class JBaseCDKeyActivity extends JCommonActivity {

    /**
     * 获取cdkey
     */
    public void getCDKeyUrl(){
        String userName = SPUtil.getUserAccount();
        String pwd =SPUtil.getUserPwd();
        int logintype = SPUtil.getLoginType();
        // Stays empty unless the login type is 1 or 2 and the matching static id is non-empty.
        String unionid = "";
        // 1: 微信登录, 2: QQ登录
        if (logintype == 1){
            if (!TextUtils.isEmpty(WXLoginUtil.mUnionid)){
                unionid = WXLoginUtil.mUnionid;
            }
        }else if (SPUtil.getLoginType() == 2){
            if (!TextUtils.isEmpty(QQLoginUtil.mQQUid)){
                unionid = QQLoginUtil.mQQUid;
            }
        }

        mJHttpPresenter.mJiModel.getCDKeyUrl(userName,pwd,unionid);
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        // super.onHttpSuccess is not called, so only task 39 gets any success handling here.
        if (taskId == 39){
            getCDKeySuccess((HttpResult) data);
        }
    }

    public void getCDKeySuccess(HttpResult result){

    }

    @Override
    public void onHttpFailed(int taskId, HashMap<String, Object> params, Object data) {
        // super runs first and hides the progress dialog before the toast.
        super.onHttpFailed(taskId,params,data);
        if (taskId == 39){
            HttpResult result = (HttpResult) data;
            toastMsg(result.getMessage());
        }
    }

}
