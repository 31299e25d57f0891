// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceUtil), which no registry serves: screen
// size and dp conversion helpers.
package com.xiao.nicevideoplayer;

import android.content.Context;

public final class NiceUtil {

    private NiceUtil() {
    }

    /** dp to whole pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
