/*
 * Answers whether the app may draw over other apps. It picks the check by Android version and
 * treats the case as allowed whenever the older check cannot run.
 */
package com.pellerel.xframe.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * 系统设置相关权限的兼容判断。
 */
public class SettingsCompat {
    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW, 隐藏常量。
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * 是否可以显示悬浮窗(显示在其它应用上层)。Android 6.0 起查系统设置; 5.x 上部分系统也可关闭这项权限,
     * 查 AppOps 里的记录, 查不到时按允许处理。
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            // Without the AppOps service there is nothing to ask, so the answer is allowed.
            return true;
        }
        try {
            // checkOp is looked up by reflection because it is called with a numeric op code that
            // has no public constant.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(),
                    context.getPackageName());
            // Any other mode, such as ignored or errored, counts as refused.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Timber.w(e, "canDrawOverlays: no AppOps check");
            // Missing methods, access errors and failures inside the call all end here as allowed.
            return true;
        }
    }
}
