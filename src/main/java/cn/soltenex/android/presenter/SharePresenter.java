/*
 * Presenter that fetches share parameters through JiModel and hands them to the share view as
 * ShareData. The view receives the result payload both on success and on a message error for API
 * id 24.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.HttpResult;

import com.pellerel.xframe.common.bean.ShareData;

import java.util.HashMap;

public class SharePresenter extends JiHttpPresenter{
    JiContract.IShareView mIView;

    public SharePresenter(JiContract.IShareView baseView) {
        super(baseView);
        mIView=baseView;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    public void getShareData() {
        mModel.getShareData();
    }

    @Override
    public void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object obj) {
        switch (apiId){
            case 24: // share parameters
                ShareData data= (ShareData) ((HttpResult)obj).getResult();
                mIView.getShareDataSuccess(data);
                break;
        }
    }

    @Override
    public void onHttpErrorMsg(int apiId, HashMap<String, Object> request, Throwable e, Object http) {
        super.onHttpErrorMsg(apiId, request, e, http);
        switch (apiId){
            case 24: // share parameters
                // On a message error (retcode not 0 and code not 200) the payload is still
                // delivered as share data, so the view may get whatever the server put there,
                // possibly null; the cast relies on http being an HttpResult.
                ShareData data= (ShareData) ((HttpResult)http).getResult();
                mIView.getShareDataSuccess(data);
                break;
        }
    }
}
