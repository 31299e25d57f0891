/*
 * Decides once per calendar day whether to show the float-permission dialog, the ad image and the
 * VIP prompt. Each decision keeps a last-shown day string in SPUtil. The first call on a new day
 * stores that day and returns true. A repeat call on the same day returns the inverse of a "no
 * longer today" flag. These flags are static fields read from SPUtil once, when the class is
 * initialised, and these methods never re-read them. The notify-settings check uses only its
 * static flag.
 */
package cn.soltenex.app.util;

import com.blankj.utilcode.util.TimeUtils;
import com.pellerel.xframe.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

public class DateControlUtil {

    public static boolean isFloatPermissionNoLongerToDay = SPUtil.isFloatPermissionToDayNoLonger();
    public static boolean isAdvNoLongerToDay = SPUtil.isToDayNoLonger();
    public static boolean isVipNoLongerToDay = SPUtil.isVipToDayNoLonger();
    public static boolean isNotifySetNoLongerToDay = SPUtil.isNotifySetToDayNoLonger();
    public static boolean isNotifySetNoLonger = SPUtil.isNotifySetNoLonger();

    public static boolean isShowFloatPermissionDialog() {
        // Days are compared as formatted "yyyy-MM-dd" text in the default time zone, so a new day
        // is detected only when this string changes.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String nowTime = TimeUtils.getNowString(yyyyMMdd);

        Timber.d("isShowFloatPermissionDialog isNoLongerToDay # %s", isFloatPermissionNoLongerToDay);
        Timber.d("isShowFloatPermissionDialog last # %s", SPUtil.getFloatPermissionLastDate());
        Timber.d("isShowFloatPermissionDialog now # %s", nowTime);
        // A null stored day means the dialog was never recorded: it is shown and today is stored.
        if (SPUtil.getFloatPermissionLastDate() == null) {
            SPUtil.setFloatPermissionLastDate(nowTime);
            return true;
        } else {
            // Same day: the stored date is left alone and the cached flag decides. A different
            // day: the dialog is shown again regardless of that flag.
            if (!(SPUtil.getFloatPermissionLastDate().equals(nowTime))) {
                SPUtil.setFloatPermissionLastDate(nowTime);
                return true;
            } else {
                return !isFloatPermissionNoLongerToDay;
            }
        }
    }

    public static boolean isShowAdvImg() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = TimeUtils.getNowString(dateFormat);

        Timber.d("isShowAdvImg isNoLongerToDay # " + isAdvNoLongerToDay);
        Timber.d("isShowAdvImg last # " + SPUtil.getLastDate());
        Timber.d("isShowAdvImg now # " + nowTime);
        // Same rules as the float-permission check, using the ad's own stored day and flag.
        if (SPUtil.getLastDate() == null) {
            SPUtil.setLastDate(nowTime);
            return true;
        } else {
            if (!(SPUtil.getLastDate().equals(nowTime))) {
                SPUtil.setLastDate(nowTime);
                return true;
            } else {
                return !isAdvNoLongerToDay;
            }
        }
    }

    public static boolean isShowVip() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = TimeUtils.getNowString(dateFormat);

        Timber.d("isShowVip isVipNoLongerToDay # " + isVipNoLongerToDay);
        Timber.d("isShowVip last # " + SPUtil.getVipLastDate());
        Timber.d("isShowVip now # " + nowTime);
        // Same rules again, using the VIP stored day and flag.
        if (SPUtil.getVipLastDate() == null) {
            SPUtil.setVipLastDate(nowTime);
            return true;
        } else {
            if (!(SPUtil.getVipLastDate().equals(nowTime))) {
                SPUtil.setVipLastDate(nowTime);
                return true;
            } else {
                return !isVipNoLongerToDay;
            }
        }
    }

    public static boolean isShowNotifySet() {
        // Unlike the other checks, this one has no daily reset; it depends only on the flag
        // captured at class initialisation.
        return !isNotifySetNoLonger;
    }
}
