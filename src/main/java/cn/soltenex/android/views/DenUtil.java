package cn.soltenex.android.views;

import android.content.Context;

import com.pellerel.xframe.util.ViewUtil;

/**
 * Density conversion for the key views (CustomCircleWheelView sizes an unbounded wheel with it).
 */
public class DenUtil {

    /**
     * dp to px, rounded to the nearest pixel; e.g. 165 dp at density 3 gives 495 px.
     */
    public static int dip2px(Context context, float dpValue) {
        return ViewUtil.dip2px(context, dpValue);
    }
}
