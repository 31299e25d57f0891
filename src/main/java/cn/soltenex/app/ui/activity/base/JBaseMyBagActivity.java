/*
 * Base activity for the bag screen. getPointHelp sends the request, and a code-72 reply is cast to
 * PointHelp and passed to the empty getPointHelpSuccess hook for subclasses. Every failure shows
 * the server message as a toast.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.PointHelp;

import java.util.HashMap;

public abstract class JBaseMyBagActivity extends JBaseConnectActivity {

    public void getPointHelp(){
        mJHttpPresenter.mJiModel.getPointHelp();// 我的钻石

    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> requestParams, Object httpResult) {
        super.onHttpSuccess(requestCode, requestParams, httpResult);
        switch (requestCode)
        {
            case 72:
                getPointHelpSuccess((PointHelp) ((HttpResult) httpResult).getResult());
                break;

                default:
                    break;
        }
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> requestParams, Object httpResult) {
        super.onHttpFailed(requestCode, requestParams, httpResult);
        // Casts httpResult to HttpResult for every failure code, not only 72.
        toastMsg(((HttpResult) httpResult).getMessage());
    }

    public void getPointHelpSuccess(PointHelp result) {

    }
}
