/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which no package registry serves.
 * It reports that QQ is not on the device: sign-in and share answer with an error (on the main
 * thread, after the call returns), and no QQ screen ever returns a result to parse.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /**
     * Error code reported for every request: QQ is not installed.
     */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken mQQToken;

    private Tencent(String appId) {
        mQQToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return mQQToken;
    }

    public void setOpenId(String openId) {
        mQQToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mQQToken.setAccessToken(accessToken, expiresIn);
    }

    /**
     * @return 0 when the request was started (here: never, QQ is missing)
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        answerNoQQ(listener);
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    /**
     * Parses a result that a QQ screen returned to onActivityResult; with no QQ there is none.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Parses a share result intent; with no QQ there is none.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    static void answerNoQQ(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", "QQ is not installed on this device"));
            }
        });
    }
}
