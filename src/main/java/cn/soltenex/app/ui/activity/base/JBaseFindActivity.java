/*
 * Base for the account-recovery flow. It extends JBaseActivity directly and sends requests for a
 * phone code, a user lookup and a password reset. Results tagged 4 go to getPhoneCodeSuccess
 * whether the request succeeded or failed. Successes tagged 6 and 32 share findPwdSuccess, and
 * failures for those tasks toast the server message.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.HttpResult;

import java.util.HashMap;

import timber.log.Timber;

public abstract  class JBaseFindActivity extends JBaseActivity {

    /**
     * 获取验证码
     */
    public void getPhoneCode(String phone){
            // Passes "2" as the code type, where JBaseBindActivity passes "3".
            mJHttpPresenter.mJiModel.getPhoneCode(phone,"2");
    }

    /**
     * 找回用户
     * @param inputcode
     * @param phone
     * @param identifycode
     */
    public void findUser(String inputcode, String phone, String identifycode){
            mJHttpPresenter.mJiModel.findUser(inputcode,phone,identifycode);
    }

    public void resetPwd(String phone,String code,String password){
        mJHttpPresenter.mJiModel.resetPwd(phone, code, password);
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        super.onHttpSuccess(taskId, params, data);

        switch (taskId) {
            case 4:
                getPhoneCodeSuccess((HttpResult) data);
                break;
            // Tasks 6 and 32 share one hook, so findPwdSuccess cannot tell which request
            // succeeded.
            case 6:
            case 32:
                findPwdSuccess((HttpResult) data);
                break;

        }
    }

    @Override
    public void onHttpFailed(int taskId, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(taskId, params, data);
        switch (taskId) {
            case 4:
                // Failures take the same path as successes, and the default hook toasts the
                // message either way.
                getPhoneCodeSuccess((HttpResult) data);
                break;
            case 6:
            case 32:
                HttpResult statueResult = (HttpResult) data;
                toastMsg(statueResult.getMessage());
                break;
        }
    }


    public void findPwdSuccess(HttpResult result){
        // The default just shows the server message; a null result is ignored.
        if (result != null){
            toastMsg(result.getMessage());
        }
    }

    public void getPhoneCodeSuccess(HttpResult data){
        Timber.i("getPhoneCodeSuccess::"+data);
         // A null result is only logged; otherwise the server message is shown.
         if (data != null){
             toastMsg(data.getMessage());
         }
    }
}
