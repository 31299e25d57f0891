/*
 * Receives WeChat open SDK callbacks for this package. Each intent from onCreate or onNewIntent
 * goes to IWXAPI.handleIntent, which dispatches it to onReq or onResp. An authorization code is
 * handed to the application's shared WXLoginUtil with this activity as the listener. On success,
 * the activity stores the openid and unionid statically, starts the presenter's third-party login,
 * broadcasts the result locally and finishes. A denial or cancel shows a toast and closes the
 * activity, and onDestroy detaches the listener.
 */
package cn.soltenex.android.cloudjq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import timber.log.Timber;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, WXLoginUtil.WXLoginListener {
    /**
     * The broadcast action and the int-extra key that receivers use to read the login result.
     */
    public static final String WECHAT_LOGIN_RESULT_ACTION = "com.tencent.mm.opensdk.WECHAT_LOGIN_RESULT_ACTION";
    public static final String WECHAT_LOGIN_RESULT_EXTRA = "com.tencent.mm.opensdk.WECHAT_LOGIN_RESULT_EXTRA";
    private static String uuid;
    private IWXAPI mWeixinAPI;
    private WXLoginUtil mWxLoginUtil;
    public WXEntryActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // null is passed in place of the saved bundle, so a recreated instance starts without
        // restored state.
        super.onCreate(null);
        setContentView(R.layout.activity_wxlogin);
        mWeixinAPI = WXAPIFactory.createWXAPI(this, JiLibApplication.WX_APP_ID, true);
        // The SDK reads the WeChat payload from the launching intent and calls onReq or onResp
        // synchronously on this handler.
        mWeixinAPI.handleIntent(getIntent(), this);
        Timber.d("WXEntryActivity:onCreate cn.soltenex.ycdn.wxapi");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Because the activity is reused, the new intent replaces the stored one and is parsed
        // again so that its response is dispatched.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Timber.d("onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Timber.d("onResp");

        // Error codes other than the three handled here leave the activity open and show nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Timber.d("ERR_AUTH_DENIED");
                ToastUtils.showToast(BaseApplication.getInstance(), "ERR_AUTH_DENIED", Toast.LENGTH_SHORT);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Timber.d("ERR_USER_CANCEL");
                ToastUtils.showToast(BaseApplication.getInstance(), "取消", Toast.LENGTH_SHORT);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Timber.d("ERR_OK");
                // Only an auth response carries a code to exchange. A sent-message success just
                // closes the activity, and other ERR_OK types are left alone.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) resp).code;
                    Timber.d("code received");
                    getAccess_token(code);
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    finish();
                }
                break;
        }
    }

    /**
     * The listener is set on the shared WXLoginUtil before the token request so the callback lands
     * here. It is reset to null in onDestroy.
     */
    private void getAccess_token(String code) {
        JiLibApplication.getInstance().mWXLoginUtil.setLoginListener(this);
        JiLibApplication.getInstance().mWXLoginUtil.getAccess_token(code);
    }


    /**
     * Concatenates the token and the openid into the userinfo URL and writes it to the log.
     */
    private void getUserMesg(String access_token, String openid) {
        String getUserMesgUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        Timber.d("getUserMesg：" + getUserMesgUrl);
    }


    @Override
    public void onGetAccessTokenFailed() {

    }

    @Override
    public void onGetAccessTokenSuccess(String openid, String access_token, String unionid) {
        Timber.d("获取到 微信unionid：" + unionid + " openid:" + openid);
        WXLoginUtil.mUnionid = unionid;
        WXLoginUtil.mOpenid = openid;

        JiLibApplication.mJPresenter.thirdLogin1_1();
        sendPayResultBroadcast(BaseResp.ErrCode.ERR_OK);
        finish();

    }

    /**
     * Sends an in-process broadcast with the given code under WECHAT_LOGIN_RESULT_EXTRA, then
     * finishes the activity.
     */
    private void sendPayResultBroadcast (int errCode) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent();
        intent.setAction(WECHAT_LOGIN_RESULT_ACTION);
        intent.putExtra(WECHAT_LOGIN_RESULT_EXTRA, errCode);
        broadcastManager.sendBroadcast(intent);//发送广播
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("WXEnter onDestroy");
        // Removing this activity as listener stops the long-lived WXLoginUtil from holding it or
        // calling it after destruction.
        JiLibApplication.getInstance().mWXLoginUtil.setLoginListener(null);
    }
}
