package cn.soltenex.android.util;

import cn.soltenex.android.ji.JPersenter;

import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;

/**
 * Builds a per-account bucket suffix from the current login identity.
 *
 * <p>The identity priority is: account &gt; WeChat unionid &gt; QQ uid.
 * Without any identity the shared {@code _anon} bucket is returned.</p>
 */
public final class JCacheIdentity {

    private JCacheIdentity() {}

    /**
     * Uses the first non-empty id among account, WeChat unionid and QQ uid.
     */
    public static String plateBucket() {
        String id = JPersenter.mAccount;
        if (id == null || id.length() == 0) {
            id = WXLoginUtil.mUnionid;
        }
        if (id == null || id.length() == 0) {
            id = QQLoginUtil.mQQUid;
        }
        if (id == null || id.length() == 0) {
            return "_anon";
        }
        // Integer.MIN_VALUE stays negative after negation, giving a "_u-" suffix for that hash.
        return "_u" + (id.hashCode() < 0 ? -id.hashCode() : id.hashCode());
    }
}
