/*
 * Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth), which no package registry
 * serves: the app id and the signed-in user's open id and access token.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTimeMillis;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /**
     * @param expiresIn seconds from now, as QQ reports it
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException ignore) {
            // an unreadable expiry counts as already expired
        }
        mExpireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    /**
     * True while an access token is set and not expired.
     */
    public boolean isSessionValid() {
        return mAccessToken != null && !mAccessToken.isEmpty() && System.currentTimeMillis() < mExpireTimeMillis;
    }
}
