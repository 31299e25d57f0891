/*
 * Reports the overlay permission FloatWindowImpl checks before choosing a system window;
 * canDrawOverlays exists only from API 23, hence the version guard.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtil {

    /**
     * 是否有悬浮窗(显示在其它应用上层)权限; Android 6.0 以下安装即有。
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
