/*
 * Presenter that asks the inherited mModel for help content and, for request code 33, hands the
 * HttpResult to the view's getHelpSuccess on both a normal success and an error-message callback,
 * so error responses reach the view through the same method.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.HttpResult;

import java.util.HashMap;

public class JTVBoxHelpPresenter extends JiHttpPresenter {

    JiContract.IJTVBoxHelpView mIView;

    public JTVBoxHelpPresenter(JiContract.IJTVBoxHelpView iView) {
        super(iView);
        mIView = iView;
    }

    public void getHelp() {
        mModel.getHelp();
    }

    @Override
    public void onHttpDataSuccess(int request_code, HashMap<String, Object> params, Object object) {
        if (request_code == 33) {
            mIView.getHelpSuccess((HttpResult) object);
        }
    }

    @Override
    public void onHttpErrorMsg(int request_code, HashMap<String, Object> params, Throwable throwable, Object object) {
        // Superclass handling runs before the view is notified.
        super.onHttpErrorMsg(request_code, params, throwable, object);
        if (request_code == 33) {
            mIView.getHelpSuccess((HttpResult) object);
        }
    }
}
