/*
 * Scales a pixel size from a design layout to the real screen, using design_width and
 * design_height integers read from the application's manifest meta-data. Widths scale by the
 * screen's pixel width and heights by its pixel height. Each is divided by whichever design side
 * lies along that axis in the current orientation. If either key is missing, the package lookup
 * fails, or the orientation is neither portrait nor landscape, the input comes back unchanged.
 * Text sizes reuse the width rule.
 */
package com.pellerel.xframe.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 *  @Description 尺寸适应
 */
public class AutoSizeUtil {

    /**
     *  根据AndroidManifest中定义的参数实现实际宽高
     *
     * @param context 上下文
     * @param dimen 资源文件中的px
     * @return
     */
    public static int getAutoWidth(Context context, int dimen) {
        PackageManager pm = context.getPackageManager();
        int designWidth = 0;
        int designHeight = 0;
        try {
            // GET_META_DATA is required, because without it metaData is not filled in.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Both keys must exist; having only one leaves dimen unchanged.
            if (applicationInfo != null && applicationInfo.metaData != null
                    && applicationInfo.metaData.containsKey("design_width")
                    && applicationInfo.metaData.containsKey("design_height")) {
                designWidth = applicationInfo.metaData.getInt("design_width");
                designHeight = applicationInfo.metaData.getInt("design_height");
                // In landscape the screen width runs along the design's height, so it divides by
                // designHeight: widthPixels 1920, design_height 1334 and dimen 100 give 192000 /
                // 1334 = 143.9, truncated to 143. In portrait, widthPixels 1080, design_width 750
                // and dimen 100 give 144.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //实际宽度
                    dimen = (int)((float) (context.getResources().getDisplayMetrics().widthPixels * dimen) / designHeight);
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //实际宽度
                    dimen = (int)((float) (context.getResources().getDisplayMetrics().widthPixels * dimen) / designWidth);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        // A design value of 0 makes the float division infinite, and the int cast then yields
        // Integer.MAX_VALUE.
        return dimen;
    }

    /**
     *  根据AndroidManifest中定义的参数实现实际宽高
     *
     * @param context 上下文
     * @param dimen 资源文件中的px
     * @return
     */
    public static int getAutoHeight(Context context, int dimen) {
        PackageManager pm = context.getPackageManager();
        int designWidth = 0;
        int designHeight = 0;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null
                    && applicationInfo.metaData.containsKey("design_width")
                    && applicationInfo.metaData.containsKey("design_height")) {
                designWidth = applicationInfo.metaData.getInt("design_width");
                designHeight = applicationInfo.metaData.getInt("design_height");
                // Mirror of getAutoWidth: landscape divides heightPixels by designWidth and
                // portrait by designHeight, so in portrait heightPixels 1920, design_height 1334
                // and dimen 100 give 143.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //实际高度
                    dimen = (int) ((float) (context.getResources().getDisplayMetrics().heightPixels * dimen) / designWidth);
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //实际高度
                    dimen = (int) ((float) (context.getResources().getDisplayMetrics().heightPixels * dimen) / designHeight);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return dimen;
    }

    /**
     * 适配文字大小
     *
     * @param context
     * @param calsize
     * @return
     */
    public static int getAutoTextSize(Context context, int calsize) {
        // Text sizes scale with screen width, so they follow the same orientation rule as
        // getAutoWidth.
        return getAutoWidth(context, calsize);
    }


}
