package cn.soltenex.android.util;

import android.content.SharedPreferences;

import cn.soltenex.android.JiLibApplication;

import com.pellerel.xframe.util.SPUtil;

public class JSPUtil extends SPUtil {
    private static final String ShowMouseGuide = "ShowMouseGuide";

    public static boolean setShowMouseGuide(boolean isShow) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(getUserKey(ShowMouseGuide), isShow);
        return editor.commit();
    }

    public static boolean getShowMouseGuide() {
        return SP_USER_INFO.getBoolean(getUserKey(ShowMouseGuide), false);
    }

    /**
     * Prefixes the key with the user id, so id 42 gives "42ShowMouseGuide".
     */
    private static String getUserKey(String key) {
        String userKey = JiLibApplication.mJPresenter.userId + key;
        return userKey;
    }
}
