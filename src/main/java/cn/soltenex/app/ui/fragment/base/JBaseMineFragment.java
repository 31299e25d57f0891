/*
 * Lets a subclass request sign-in state with getSignState, which fetchData does not call, and
 * receive the result list through getSignStateSuccess from the request-code-97 callback.
 */
package cn.soltenex.app.ui.fragment.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.SignState;

import java.util.HashMap;
import java.util.List;

public abstract class JBaseMineFragment extends JBaseFragment {

    public void getSignState(){
        mJHttpPresenter.mJiModel.getSignState();
    }


    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> requestData, Object responseData) {
        super.onHttpSuccess(requestCode, requestData, responseData);
        if (requestCode == 97){
            List<SignState> signStates = (List<SignState>)((HttpResult)responseData).getResult();
            getSignStateSuccess(signStates);
        }
    }

    /**
     * Empty here; subclasses override it to use the list.
     */
    public void getSignStateSuccess(List<SignState> result){

    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> requestData, Object responseData) {
        super.onHttpFailed(requestCode, requestData, responseData);
        if (requestCode == 97){
            // The failure path also casts responseData to HttpResult and delivers its result
            // through the same success hook, so overrides cannot tell the two apart.
            List<SignState> signStates = (List<SignState>)((HttpResult)responseData).getResult();
            getSignStateSuccess(signStates);
        }
    }
}
