/*
 * Hashes a byte array to MD5 hex text; the private constructor keeps the class static-only.
 */
package com.pellerel.xframe.pay.wx;

import com.blankj.utilcode.util.ConvertUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private MD5() {
    }

    /**
     * 返回 buffer 的 MD5, 小写十六进制, 32 位。
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            // Passing false selects lowercase letters, giving the 32-character form described
            // above.
            return ConvertUtils.bytes2HexString(md, false);
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java 平台都必须提供 MD5
            throw new IllegalStateException(e);
        }
    }
}
