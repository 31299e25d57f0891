/*
 * Converts between byte arrays and short, char and int values, in big-endian (high byte first) or
 * little-endian (low byte first) order, and slices and joins arrays. The methods are static and
 * keep no state. int2bytes is the inverse of bytes2int, and getShort reads the byte order that
 * short2bytesL writes.
 */
package com.pellerel.xframe.util;

import java.util.Arrays;

/**
 *  @Description 字节操作类
 */
public class ByteArrayUtil {

    /**
     * 截取byte[]的字节
     * @param src （源）
     * @param begin （开始字节）
     * @param count  （字节数）
     * @return
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // Throws IndexOutOfBoundsException when begin + count runs past src and
        // NegativeArraySizeException for a negative count; a count of 0 returns an empty array.
        byte[] by = new byte[count];
        System.arraycopy(src, begin, by, 0, count);
        return by;
    }

    /**
     * 获得short大小
     * @param sp  （源）
     * @param i  （指定位置）
     * @return
     */
    public static short getShort(byte[] sp, int i) {
        // Little-endian, with sp[i] as the low byte: {0x34, 0x12} at i = 0 gives 0x1234. sp[i + 1]
        // is sign-extended, but the short cast drops those upper bits, and & 0xFF keeps sp[i] from
        // setting them. i + 1 must lie inside the array.
        return (short) (sp[i + 1] << 8 | sp[i] & 0xFF);
    }

    /**
     * 将byte[]转换成int
     * @param b
     * @return int
     */
    public static int bytes2int(byte b[]) {
        // Any length other than 4 returns 0, which cannot be told apart from a real zero.
        if (b.length != 4)
            return 0;

        // Big-endian: {0, 0, 1, 2} gives 258. Masking each byte stops sign extension from filling
        // the high bits.
        return (b[0] & 0xff) << 24 |
                (b[1] & 0xff) << 16 |
                (b[2] & 0xff) << 8 |
                (b[3] & 0xff);
    }

    /**
     * 合并含有同一种元素的（数组）
     * @param first（第一个数组）
     * @param rest （余下的数组）
     * @return
     */
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        // The total is summed first so the result is allocated once, with rest copied in order
        // after first: lengths 2, 3 and 1 give 6. A null first, or a null array in rest, throws
        // NullPointerException.
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * 合并含有同一种元素的（数组）
     * @param first（第一个数组）
     * @param rest （余下的数组）
     * @return
     */
    @SafeVarargs
    public static <T> T[] concatAll(T[] first, T[]... rest) {
        int totalLength = first.length;
        for(T[] array : rest) {
            totalLength += array.length;
        }
        // Arrays.copyOf keeps first's runtime component type, so an element of rest that does not
        // fit that type throws ArrayStoreException.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for(T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * char转换为byte[2] , 低字节在前，高字节在后.
     * @param n
     *            : char
     * @return byte[2]
     */
    public static byte[] charToByteL(char n) {
        byte[] b = new byte[2];
        // The low byte goes to b[0]: 'A' (0x0041) gives {0x41, 0x00}.
        b[1] = (byte)((n & 0xff00) >> 8);
        b[0] = (byte)(n & 0x00ff);
        return b;
    }

    /**
     * int转换为byte[4] , 高字节在前，低字节在后.
     * @param n
     *            : int
     * @return byte[4]
     */
    public static byte[] int2bytes(int n) {
        byte[] arrayOfByte = new byte[4];
        // An unsigned shift and a mask pick out each byte: 258 gives {0, 0, 1, 2}, which bytes2int
        // turns back into 258.
        arrayOfByte[0] = (byte)(0xFF & n >>> 24);
        arrayOfByte[1] = (byte)(0xFF & n >>> 16);
        arrayOfByte[2] = (byte)(0xFF & n >>> 8);
        arrayOfByte[3] = (byte)(0xFF & n >>> 0);
        return arrayOfByte;
    }

    /**
     * int转换为byte[4] , 低字节在前，高字节在后.
     * @param n
     *            : int
     * @return byte[4]
     */
    public static byte[] int2bytesL(int n) {
        byte[] arrayOfByte = new byte[4];
        // The same bytes in reverse order: 258 gives {2, 1, 0, 0}.
        arrayOfByte[3] = (byte)(0xFF & n >>> 24);
        arrayOfByte[2] = (byte)(0xFF & n >>> 16);
        arrayOfByte[1] = (byte)(0xFF & n >>> 8);
        arrayOfByte[0] = (byte)(0xFF & n >>> 0);
        return arrayOfByte;
    }

    /**
     * 高字节在前，低字节在后
     * @param n
     * @return
     */
    public static byte[] short2bytesH(short n) {
        byte[] result = new byte[2];
        // 0x1234 gives {0x12, 0x34}; for a negative short, the sign-extended shift is masked down
        // to one byte.
        result[0] = (byte) ((n >> 8) & 0xff);
        result[1] = (byte) (n & 0xff);
        return result;
    }

    /**
     * 低字节在前，高字节在后
     *
     * @param n
     * @return
     */
    public static byte[] short2bytesL(int n) {
        byte[] result = new byte[2];
        // Only the low 16 bits of the int are kept: 0x12345 gives {0x45, 0x23}.
        result[0] = (byte) (n & 0xff);
        result[1] = (byte) ((n >> 8) & 0xff);
        return result;
    }

    /**
     * 低字节在前，高字节在后
     * @param n
     * @return
     */
    public static byte[] short2bytesL(short n) {
        byte[] result = new byte[2];
        // A short argument selects this overload; it writes the same bytes as the int version, and
        // getShort reads them back.
        result[0] = (byte) (n & 0xff);
        result[1] = (byte) ((n >> 8) & 0xff);
        return result;
    }
}
