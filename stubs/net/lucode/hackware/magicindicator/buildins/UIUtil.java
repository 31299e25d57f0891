// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.UIUtil), which no registry
// serves: unit conversion for the tab strip's sizes.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    private UIUtil() {
    }

    /** dp to whole pixels on context's display, rounded to the nearest pixel. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
