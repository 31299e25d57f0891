/*
 * Stand-in for the QQ open SDK's UnionInfo (com.tencent.connect), which no package registry
 * serves. The union id comes from a signed-in QQ session; as QQ is not on the device there is
 * none, so the request answers with an error (on the main thread).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UnionInfo {
    private final QQToken mToken;

    public UnionInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUnionId(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final String detail = mToken != null && mToken.isSessionValid()
                ? "QQ is not installed on this device"
                : "no signed-in QQ session";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(Tencent.ERROR_QQ_NOT_INSTALLED, "QQ未安装", detail));
            }
        });
    }
}
