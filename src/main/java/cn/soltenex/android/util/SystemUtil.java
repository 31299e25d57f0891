package cn.soltenex.android.util;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;

/**
 * Device and app facts used to build the user agent.
 */
public class SystemUtil {

    /**
     * @return versionName of this app, or "" when the package cannot be looked up
     */
    public static String getVersionName(Context context) {
        String name = AppUtils.getAppVersionName(context.getPackageName());
        return name == null ? "" : name;
    }

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 系统版本号，如 "10" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 手机厂商 */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
