/*
 * Presenter that passes nickname edits to the inherited mModel and routes asynchronous HTTP
 * callbacks back to the account-edit view. A success with request code 120 is cast to HttpResult
 * and handed to editNickNameSuccess. Each of the three error callbacks first runs the superclass
 * handling and then toasts the throwable's message.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.HttpResult;

import java.util.HashMap;

public class AccountEditPresenter extends JiHttpPresenter {

    JiContract.IAccountEditView iView;

    public AccountEditPresenter(JiContract.IAccountEditView view) {
        super(view);
        iView = view;
    }

    public void editNickName(String nickName) {
        mModel.editNickName(nickName);
    }

    @Override
    public void onHttpDataSuccess(int request_code, HashMap<String, Object> params, Object object) {
        // Successes carrying any other request code reach the view not at all.
        if (request_code == 120) {
            iView.editNickNameSuccess((HttpResult) object);
        }
    }

    @Override
    public void onHttpErrorData(int request_code, HashMap<String, Object> params, Throwable throwable) {
        super.onHttpErrorData(request_code, params, throwable);
        iView.toastMsg(throwable.getMessage());
    }

    @Override
    public void onHttpErrorMsg(int request_code, HashMap<String, Object> params, Throwable throwable, Object object) {
        super.onHttpErrorMsg(request_code, params, throwable, object);
        iView.toastMsg(throwable.getMessage());
    }

    @Override
    public void onHttpError(int request_code, HashMap<String, Object> params, Throwable throwable) {
        super.onHttpError(request_code, params, throwable);
        iView.toastMsg(throwable.getMessage());
    }
}
