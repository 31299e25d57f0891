package cn.soltenex.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import timber.log.Timber;

/**
 * Device and app facts used to build the user agent.
 */
public class SystemUtil {

    /**
     * @return versionName of this app, or "" when the package cannot be looked up
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "getVersionName");
            return "";
        }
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
