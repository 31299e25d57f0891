/*
 * Sign-in screens extend this base to send sign-in requests through the shared HTTP presenter's
 * model and to get the replies back as typed callbacks. Replies arrive through onHttpSuccess or
 * onHttpFailed with an integer tag. That tag decides how the raw result is cast and which empty
 * hook runs. Subclasses override only the hooks they need.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.SignBg;
import cn.soltenex.android.bean.SignDay;
import cn.soltenex.android.bean.SignReward;
import cn.soltenex.android.bean.SignState;
import cn.soltenex.app.ui.activity.JCommonActivity;

import java.util.HashMap;
import java.util.List;

public abstract class JBaseSignInActivity extends JCommonActivity {

    public void getSignBg(){
        mJHttpPresenter.mJiModel.getSignBg();
    }

    public void getSignState(){
        mJHttpPresenter.mJiModel.getSignState();
    }

    public void getSignReward(long rewardId){
        mJHttpPresenter.mJiModel.getSignReward(rewardId);
    }

    public void signIn(){
        mJHttpPresenter.mJiModel.signIn();
    }

    public void getSignDay(){
        mJHttpPresenter.mJiModel.getSignDay();
    }

    @Override
    public void onHttpSuccess(int tag,HashMap<String, Object> map,Object t) {
        super.onHttpSuccess(tag,map,t);
        // Each tag fixes both the cast of t and the hook it goes to, so the payload for that tag
        // must really be that HttpResult type or the cast throws. Tag 89 carries a single SignBg,
        // while 97 and 98 carry lists.
        switch (tag){
            case 97:
                getSignStateSuccess(((HttpResult<List<SignState>>)t).getResult());
                break;
            case 98:
                getSignRewardSuccess(((HttpResult<List<SignReward>>)t).getResult());
                break;
            case 99:
                signInSuccess((HttpResult) t);
                break;
            case 100:
                getSignDaySuccess(((HttpResult<SignDay>)t).getResult());
                break;
            case 89:{
                getSignBgSuccess(((HttpResult<SignBg>)t).getResult());
            }
            break;
        }
    }

    @Override
    public void onHttpFailed(int tag, HashMap<String, Object> map, Object t) {
        super.onHttpFailed(tag, map, t);
        // On failure only two tags reach a hook. Tag 97 sends null, so getSignStateSuccess
        // overrides must accept a null list. Tag 99 passes the failure object to signInSuccess as
        // an HttpResult. Every other tag is handled only by the superclass.
        switch (tag){
            case 97:
                getSignStateSuccess(null);
                break;
            case 99:
                signInSuccess((HttpResult) t);
                break;
        }
    }

    /**
     * The hooks are intentionally empty defaults; a subclass that does not override one just
     * ignores that reply.
     */
    public void getSignDaySuccess(SignDay data){

    }

    public void getSignRewardSuccess(List<SignReward> signRewards) {

    }

    public void getSignStateSuccess(List<SignState> signStateList) {

    }

    public void signInSuccess(HttpResult httpResult) {

    }

    public void getSignBgSuccess(SignBg signBg) {

    }
}
