/*
 * Handles the WeChat login round trip. The SDK delivers each intent to onResp, and an authorised
 * login response yields a code that is passed to the application-wide WXLoginUtil. That util
 * reports back through onGetAccessTokenSuccess or onGetAccessTokenFailed. Outcomes reach the rest
 * of the app as ThirdPartEvent posts on the default EventBus, and on success the openid and
 * unionid are stored in static fields of WXLoginUtil. onDestroy clears the listener so the shared
 * util stops calling this activity.
 */
package cn.soltenex.android.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.pay.ThirdPartEvent;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler, WXLoginUtil.WXLoginListener {

    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null hands no saved instance state to the superclass, so each launch is driven
        // only by the intent.
        super.onCreate(null);
        setContentView(R.layout.activity_wxlogin);
        Timber.d("onCreate # " + JiLibApplication.WX_APP_ID );
        mWeixinAPI = WXAPIFactory.createWXAPI(this, JiLibApplication.WX_APP_ID, true);
        // This activity is registered as the event handler, so handleIntent dispatches the WeChat
        // result to onReq or onResp.
        mWeixinAPI.handleIntent(this.getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("onNewIntent # " + JiLibApplication.WX_APP_ID );
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Timber.d("onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Timber.d("onResp : " + baseResp.errCode);
        // errCode selects the branch. Success continues by response type, cancel and denial post
        // WX_LOGIN_FAILED and show a toast, and any other code just closes the activity without
        // posting an event.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Timber.d("ERR_OK");
                //获取到code，为后面获取access_token做准备
                // 类型1：登录授权；类型2：分享
                if (baseResp.getType() == 1) {
                    // The cast assumes a type 1 response is a SendAuth.Resp; finish() is not
                    // called here but deferred until one of the token callbacks arrives.
                    String code = ((SendAuth.Resp) baseResp).code;
                    Timber.d("code:" + code);
                    getAccess_token(code);
                } else if (baseResp.getType() == 2) {
                    finish();
                }
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Timber.d("ERR_USER_CANCEL");
                EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.WX_LOGIN_FAILED));
                ToastUtils.showToast(BaseApplication.getInstance(),"取消", Toast.LENGTH_SHORT);
                finish();
                break;
            //发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Timber.d("ERR_AUTH_DENIED");
                EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.WX_LOGIN_FAILED));
                ToastUtils.showToast(BaseApplication.getInstance(),"ERR_AUTH_DENIED", Toast.LENGTH_SHORT);
                finish();
                break;
            default:
                Timber.d("ERR_AUTH_DENIED default");
                finish();

                break;
        }
    }

    /**
     * 获取openid accessToken值用于后期操作
     *
     * @param code 请求码
     */
    private void getAccess_token(final String code) {
        // The listener must be set before the request so the util's result callback reaches this
        // activity; onDestroy later resets it to null.
        JiLibApplication.getInstance().mWXLoginUtil.setLoginListener(this);
        JiLibApplication.getInstance().mWXLoginUtil.getAccess_token(code);
    }

    /**
     * 获取微信的个人信息
     *
     * @param access_token
     * @param openid
     */
    private void getUserMesg(String access_token, String openid) {
        String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        Timber.d("getUserMesg：" + path);
    }


    @Override
    public void onGetAccessTokenSuccess(String openid, String accessToken, String unionid) {
        Timber.d("获取到 微信unionid：" + unionid + " openid:" + openid);
        // The ids are stored before the success event is posted, so subscribers reacting to that
        // event can already read them from WXLoginUtil.
        WXLoginUtil.mUnionid = unionid;
        WXLoginUtil.mOpenid = openid;
        EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.WX_LOGIN_SUCCESS));
        finish();
    }

    @Override
    public void onGetAccessTokenFailed() {
        Timber.d("onGetAccessTokenFailed");
        // Failure is reported both as an event for other screens and as a toast for the user
        // before closing.
        EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.WX_LOGIN_FAILED));
        ToastUtils.showToast(BaseApplication.getInstance(),"微信登录失败，请重试", Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("WXEnter onDestroy");
        // Clearing the listener drops the shared util's reference to this activity once it is
        // destroyed.
        JiLibApplication.getInstance().mWXLoginUtil.setLoginListener(null);
    }
}
