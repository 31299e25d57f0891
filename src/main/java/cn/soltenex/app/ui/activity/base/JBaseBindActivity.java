/*
 * Adds phone-code requests and third-party account binding to the login base. Results tagged 4 go
 * to getPhoneCodeSuccess, and results tagged 25 go to the bind hooks. A successful bind also
 * stores the returned account and password in static fields of JPersenter.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.BindInfo;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.ji.JPersenter;

import java.util.HashMap;

import timber.log.Timber;

public abstract class JBaseBindActivity extends JBaseLoginActivity {


    public void getPhoneCode(String phone){
        // Passes "3" as the code type, where JBaseFindActivity passes "2" for the same request.
        mJHttpPresenter.mJiModel.getPhoneCode(phone,"3");
    }


    public void bindWx(String unionid,String name,String nickname,String avatar){
        mJHttpPresenter.mJiModel.getBind(unionid, name, nickname,avatar);
    }

    public void bindQQ(String openid,String nickname,String avatar){
        // The nickname goes in the slot bindWx uses for name, and an empty string takes the
        // nickname slot.
        mJHttpPresenter.mJiModel.getBind(openid, nickname, "",avatar);
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        // Task 4 goes straight to the hook without calling super; every other task runs the parent
        // handler first.
        if (taskId == 4) {
            getPhoneCodeSuccess((HttpResult) data);
        }else {
            super.onHttpSuccess(taskId,params,data);
            if (taskId == 25){
                HttpResult<BindInfo> wxInfoHttpResult = (HttpResult<BindInfo>) data;
                Timber.d("bind :"+data);
                onBindWxSuccess();
                // The pending-registration flag is set even when the result is null and no
                // credentials are stored.
                JPersenter.sNewRegisterPending = true;
                BindInfo wxBindUserInfo = wxInfoHttpResult.getResult();
                if (wxBindUserInfo != null) {
                    JPersenter.mPwd = wxBindUserInfo.getPwd();
                    JPersenter.mAccount =  wxBindUserInfo.getUname();
                    Timber.d("bind:"+JPersenter.mAccount);
                }
            }
        }
    }

    @Override
    public void onHttpFailed(int taskId, HashMap<String, Object> params, Object data) {
        // A failed code request reaches the same hook as a successful one, so getPhoneCodeSuccess
        // must read the result to tell the two apart.
        if (taskId == 4) {
            getPhoneCodeSuccess((HttpResult) data);
        }else {
            super.onHttpFailed(taskId,params,data);
            if (taskId == 4) {
                getPhoneCodeSuccess((HttpResult) data);
            }else if (taskId == 25){
                HttpResult wxInfoHttpResult = (HttpResult) data;
                // A bind failure with retcode 9 is reported through onBindWxSuccess; any other
                // code passes the server message to onBindWxFailed.
                if (wxInfoHttpResult.getRetcode()==9){
                    onBindWxSuccess();
               }else {
                    onBindWxFailed(wxInfoHttpResult.getMessage());
                }
            }
        }
    }

    public void getPhoneCodeSuccess(HttpResult result){

    }


    public void onBindWxSuccess(){

    }

    public void onBindWxFailed(String msg){
    }

}
