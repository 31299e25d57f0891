/*
 * Drives WeChat OAuth login in three steps. The constructor registers the app id with the WeChat
 * SDK. doLogin asks the installed WeChat app for an authorization with scope snsapi_userinfo.
 * getAccess_token trades the resulting code for an openid, access token and unionid at
 * api.weixin.qq.com. That exchange runs on RxJava io threads, stores openid and unionid in static
 * fields shared by every instance, and reports to the one listener set through setLoginListener.
 * getUserMsg posts a token and openid to the user info endpoint and only logs the reply.
 */
package com.pellerel.xframe.pay.wx;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.mvp.model.api.BaseAPIUtil;
import com.pellerel.xframe.mvp.model.api.HttpDataSubscriber;
import com.pellerel.xframe.mvp.model.api.HttpSubscriberListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import timber.log.Timber;

public class WXLoginUtil extends BaseAPIUtil {
    /**
     * SDK handle built once in the constructor; isWXAppInstalled and doLogin both go through it.
     */
    private IWXAPI mApi;
    private String mWXAppId;
    private String mSecret;
    /**
     * Receives the token outcome; while it is null, getAccess_token still updates mOpenid and
     * mUnionid but notifies nobody.
     */
    private WXLoginListener mLoginListener;

    /**
     * 用户openid
     */
    public static String mOpenid = "";

    /**
     * 用户uid
     */
    public static String mUnionid = "";

    /**
     * Callbacks made from getAccess_token's subscriber, which observes on Schedulers.io(), so UI
     * work inside them needs its own hand-off to the main thread.
     */
    public interface WXLoginListener {
        /**
         * 成功拿到openid、access_token、uid
         *
         * @param openid
         * @param accessToken
         * @param uid
         */
        void onGetAccessTokenSuccess(String openid, String accessToken, String uid);

        /**
         * 获取access_token失败
         */
        void onGetAccessTokenFailed();
    }

    public boolean isWXAppInstalled() {
        return mApi.isWXAppInstalled();
    }

    public void setLoginListener(WXLoginListener loginListener) {
        mLoginListener = loginListener;
    }


    public WXLoginUtil(String wxAppId, String wxSecret) {
        Timber.d("appid : " + wxAppId);
        mWXAppId = wxAppId;
        mSecret = wxSecret;
        mApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), mWXAppId, true);
        // Registration follows creation immediately, so the handle is registered under the same
        // mWXAppId before doLogin can send a request.
        mApi.registerApp(mWXAppId);
    }

    public void doLogin() {
        // Nothing is returned or signalled when WeChat is absent; a caller that needs to react
        // checks isWXAppInstalled itself.
        if (isWXAppInstalled()) {
            Timber.d("wx doLogin");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            mApi.sendReq(req);
        } else {
            Timber.d("么有安装");
        }

    }

    public void getAccess_token(String code) {
        // TreeMap keeps the query keys sorted, so the request carries appid, code, grant_type and
        // secret in that order.
        TreeMap<String, String> tm = new TreeMap<String, String>();
        tm.put("appid", mWXAppId);
        tm.put("secret", mSecret);
        tm.put("code", code);
        tm.put("grant_type", "authorization_code");
        Flowable<String> observable = serverAPI("application/json").create(WXLoginUtil.API.class).getAccess_token(tm);
        Disposable dis = observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new HttpDataSubscriber<Object>(new HttpSubscriberListener<Object>() {
                    @Override
                    public void onHttpNext(int vocationalId, HashMap<String, Object> resultMap, Object data) {
                        Timber.d("onDataNext wx:" + data);
                        try {
                            // Each of the three getString calls throws JSONException when its key
                            // is missing, for example on an error body without openid, which sends
                            // control to the failure branch below.
                            JSONObject jsonObject = new JSONObject((String) data);
                            // mOpenid is assigned before unionid is read, so a reply with openid
                            // but no unionid leaves the new openid stored while the listener is
                            // told of failure.
                            mOpenid = jsonObject.getString("openid").trim();
                            String access_token = jsonObject.getString("access_token").trim();
                            mUnionid = jsonObject.getString("unionid").trim();
                            if (mLoginListener != null) {
                                mLoginListener.onGetAccessTokenSuccess(WXLoginUtil.mOpenid, access_token, WXLoginUtil.mUnionid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mLoginListener != null) {
                                mLoginListener.onGetAccessTokenFailed();
                            }
                        }

                    }

                    @Override
                    public void onHttpCompleted(int vocationalId, HashMap<String, Object> resultMap) {

                    }

                    @Override
                    public void onHttpError(int vocationalId, HashMap<String, Object> resultMap, Throwable e) {
                        Timber.d("onDataError wx:");
                        if (mLoginListener != null) {
                            mLoginListener.onGetAccessTokenFailed();
                        }
                    }
                }));
    }

    /**
     * Only logs the reply; the completion and error callbacks are empty, so neither the result nor
     * a failure reaches mLoginListener or the static fields.
     */
    public void getUserMsg(String token, String openid) {
        TreeMap<String, String> tm = new TreeMap<String, String>();
        tm.put("access_token", token);
        tm.put("openid", openid);
        tm.put("grant_type", "authorization_code");
        Flowable<String> observable = serverAPI("application/json").create(WXLoginUtil.API.class).getUserMsg(tm);
        Disposable dis = observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new HttpDataSubscriber<Object>(new HttpSubscriberListener<Object>() {
                    @Override
                    public void onHttpNext(int vocationalId, HashMap<String, Object> resultMap, Object data) {
                        Timber.d("wx:" + data);
                    }

                    @Override
                    public void onHttpCompleted(int vocationalId, HashMap<String, Object> resultMap) {

                    }

                    @Override
                    public void onHttpError(int vocationalId, HashMap<String, Object> resultMap, Throwable e) {

                    }
                }));
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.weixin.qq.com/";
    }

    @Override
    protected void setLoggingInterceptor(String tag) {

    }

    @Override
    protected String getBaseUpLoadUrl() {
        return null;
    }

    @Override
    protected String getBaseTokenUrl() {
        return null;
    }

    @Override
    protected String getToken() {
        return null;
    }


    /**
     * Retrofit endpoints; each sends its map entries as URL query parameters on a POST, and the
     * reply arrives as a raw String that the callers parse themselves.
     */
    public interface API {
        int ACCESS_TOKEN_VOCATIONAL_ID = 0x000;
        int USER_MSG_VOCATIONAL_ID = 0x001;

        @POST("sns/oauth2/access_token")
        Flowable<String> getAccess_token(@QueryMap Map<String, String> parameters);


        @POST("sns/userinfo")
        Flowable<String> getUserMsg(@QueryMap Map<String, String> parameters);

    }
}
