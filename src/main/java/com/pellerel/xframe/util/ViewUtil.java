package com.pellerel.xframe.util;

import android.content.Context;

/**
 * View size helpers.
 */
public class ViewUtil {

    /**
     * dp to px, rounded to the nearest pixel; e.g. 10 dp at density 3 gives 30 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }
}
