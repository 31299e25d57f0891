/*
 * Receives WeChat payment results and relays them within the app process. The SDK passes each
 * incoming intent to onResp, which puts the errCode into a local broadcast with
 * WECHAT_PAY_RESULT_ACTION and then closes the activity. Receivers registered with
 * LocalBroadcastManager for that action read the code from WECHAT_PAY_RESULT_EXTRA.
 */
package cn.soltenex.android.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.soltenex.android.JiLibApplication;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import timber.log.Timber;

public abstract class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mWxApi; // IWXAPI 是第三方app和微信通信的openapi接口

    public static final String WECHAT_PAY_RESULT_ACTION = "com.tencent.mm.opensdk.WECHAT_PAY_RESULT_ACTION";
    public static final String WECHAT_PAY_RESULT_EXTRA = "com.tencent.mm.opensdk.WECHAT_PAY_RESULT_EXTRA";
    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        Timber.d("onCreate : " + JiLibApplication.WX_APP_ID );

        mWxApi = WXAPIFactory.createWXAPI(this, JiLibApplication.WX_APP_ID);// 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWxApi.handleIntent(getIntent(), this);// 处理微信传入的intent
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        // setIntent above keeps getIntent() matching the intent being handled; mWxApi comes from
        // onCreate, which runs before this.
        mWxApi.handleIntent(intent, this);// 处理新传入的intent
    }

    // 请求回调
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "请求发出的回调");
    }

    //响应回调
    @Override
    public void onResp(BaseResp baseResp) {
        // Only the error code is forwarded: in the WeChat SDK, 0 means success and -2 means the
        // user cancelled. Interpreting the code is left to the receiver.
        sendPayResultBroadcast(baseResp.errCode);
    }

    private void sendPayResultBroadcast(int errCode) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent();
        intent.setAction(WECHAT_PAY_RESULT_ACTION);
        intent.putExtra(WECHAT_PAY_RESULT_EXTRA, errCode);
        localBroadcastManager.sendBroadcast(intent);
        // finish() follows the send, so this screen closes once the result has been handed off.
        finish();
    }
}
