// Stand-in for XPopup (com.lxj.xpopup.util.XPopupUtils), which no registry serves: unit conversion
// used when sizing popups.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    /** dp to whole pixels at the context's density, rounded to nearest. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
