/*
 * Wraps the Tencent SDK for QQ login and QQ sharing. login starts authorization with scope "all",
 * and loginListener handles the result. On completion it stores the openid, access token and
 * expiry, sets them on the Tencent instance and asks UnionInfo for the union id. It writes the
 * union id to the static mQQUid before posting QQ_LOGIN_SUCCESS on EventBus. Authorization errors,
 * a cancelled authorization, a null union response and a missing union id each post
 * QQ_LOGIN_FAILED. The hosting Activity must pass its onActivityResult calls to this class so the
 * SDK can deliver login results to loginListener.
 */
package com.pellerel.xframe.pay.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.common.bean.ShareData;
import com.pellerel.xframe.pay.ThirdPartEvent;
import com.pellerel.xframe.util.ToastUtils;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class QQLoginUtil {
    public Tencent mTencent;
    /**
     * Static, so the union id from the last successful login can be read without this instance. It
     * stays null until a success, and a later failure does not clear it.
     */
    public static String mQQUid;
    public String appid;
    private String token;
    private String expires_in;
    private String uniqueCode;

    public QQLoginUtil(String appid1) {
        this.mTencent = Tencent.createInstance(appid1, BaseApplication.getInstance());
        appid = appid1;
    }

    public void login(Activity activity) {
        // mTencent is public and the constructor does not check the createInstance result, so a
        // null instance is created again here from the stored appid.
        if (mTencent == null) {
            Timber.d("appid:" + appid);
            this.mTencent = Tencent.createInstance(appid, BaseApplication.getInstance());
        }
        Timber.d("qq login");
        mTencent.login(activity, "all", loginListener);
    }

    /**
     * The same listener handles login and the results passed in through onActivityResult.
     */
    private IUiListener loginListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
            Timber.d("onError UiError#" + arg0);
            EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.QQ_LOGIN_FAILED));
        }

        /**
         * 获取OpenID
         */
        @Override
        public void onComplete(Object arg0) {
            Timber.d("qq onComplete====");
            JSONObject JsonResponse = (JSONObject) arg0;
            // optString returns an empty string when openid is missing, while getString below
            // throws. A missing access_token or expires_in is only printed, and the flow continues
            // with whatever token and expires_in held before (null on the first login).
            uniqueCode = JsonResponse.optString("openid");
            try {
                token = JsonResponse.getString("access_token");
                expires_in = JsonResponse.getString("expires_in");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // A null union-id response counts as a failed login.
                    if (response != null) {
                        JSONObject jsonObject = (JSONObject) response;
                        String unionId = null;
                        try {
                            // getString throws when "unionid" is absent, and the catch turns that
                            // into QQ_LOGIN_FAILED. Success is posted only after mQQUid is set, so
                            // an event subscriber can already read it.
                            unionId = jsonObject.getString("unionid");
                            Timber.d("QQ unionid:" + unionId);
                            mQQUid = unionId;
                            ThirdPartEvent event = new ThirdPartEvent(ThirdPartEvent.Event.QQ_LOGIN_SUCCESS);
                            EventBus.getDefault().post(event);
                        } catch (Exception e) {
                            EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.QQ_LOGIN_FAILED));
                            Timber.d("QQ login error 1");
                        }
                    } else {
                        EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.QQ_LOGIN_FAILED));
                        Timber.d("QQ login error 3");
                    }
                }

                @Override
                public void onError(UiError e) {
                    Timber.d("QQ login error");
                    EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.QQ_LOGIN_FAILED));
                }

                @Override
                public void onCancel() {
                    Timber.d("QQ login onCancel");
                }
            };
            com.tencent.connect.auth.QQToken qqToken = mTencent.getQQToken();
            // The login response's openid and token are set on the Tencent instance before the
            // union-id request is made with the token fetched above.
            mTencent.setOpenId(uniqueCode);
            mTencent.setAccessToken(token, expires_in);
            UnionInfo unionInfo = new UnionInfo(BaseApplication.getInstance(), qqToken);
            unionInfo.getUnionId(listener);
        }

        @Override
        public void onCancel() {
            Timber.d("onCancel onCancel");
            //取消QQ登陆，按登陆失败通知
            EventBus.getDefault().post(new ThirdPartEvent(ThirdPartEvent.Event.QQ_LOGIN_FAILED));
        }
    };

    private void getUnionId() {

    }

    private void loginByQQOpenId(String openId, int loginType, String qqAvatarUrl,
            String qqAccount, int openId2) {
    }

    /**
     * With non-null data, it builds a share bundle with req_type 1, the title, summary, target and
     * image URLs, the app name, and shareType passed unchanged as cflag. The listener's methods
     * are empty, so the share outcome is ignored. Null data only shows a toast.
     */
    public void onClickShare(Activity activity, ShareData shareData, int shareType) {
        if (shareData != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareData.getTitle());
            params.putString("summary", shareData.getDesc());
            params.putString("targetUrl", shareData.getDataUrl());
            params.putString("imageUrl", shareData.getImgUrl());
            params.putString("appName", AppUtils.getAppName());
            params.putInt("cflag", shareType);
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                }

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onCancel() {
                }
            };
            mTencent.shareToQQ(activity, params, listener);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), "分享的数据为空，无法分享", 0);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult......." + data);
        // Every activity result first goes to onActivityResultData with loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        // 分享请求返回的结果码
        if (requestCode == 10100) {
            // Only for request code 10100 with one of these three result codes is the data also
            // passed to handleResultData, again with loginListener.
            if (resultCode == 10104
                    || resultCode == 10103
                    || resultCode == 11103) {
                Tencent.handleResultData(data, loginListener);
            }
        }
    }
}
