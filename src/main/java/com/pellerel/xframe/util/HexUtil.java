package com.pellerel.xframe.util;

/**
 * 字节与整数的转换, 均为小端(低字节在前), 与平台报文一致。
 */
public class HexUtil {

    /**
     * 2 字节 -> 无符号整数 0..65535, 例如 {0x34, 0x12} 得 0x1234。
     */
    public static int byte2int(byte[] b) {
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
    }

    /**
     * 从 offset 起 4 字节 -> 有符号 int。
     */
    public static int byteArrayToInt(byte[] b, int offset) {
        return (b[offset] & 0xFF)
                | (b[offset + 1] & 0xFF) << 8
                | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * 从 offset 起 4 字节 -> 无符号 32 位值(放在 long 里), 例如 {FF, FF, FF, FF} 得 4294967295。
     */
    public static long byteArrayToLong(byte[] b, int offset) {
        return byteArrayToInt(b, offset) & 0xFFFFFFFFL;
    }

    /**
     * 从 offset 起 8 字节 -> long。
     */
    public static long byteArrayToLong64(byte[] b, int offset) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (b[offset + i] & 0xFF);
        }
        return v;
    }
}
