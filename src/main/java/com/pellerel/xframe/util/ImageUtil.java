package com.pellerel.xframe.util;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

public class ImageUtil {

    /**
     * 把位图编码成 PNG 字节; bmp 为 null 时返回 null。
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        return ImageUtils.bitmap2Bytes(bmp);
    }
}
