// Stand-in for NewbieGuide (com.app.hubert.guide.util.ViewUtils), which no registry serves: where
// a view lies inside another one.
package com.app.hubert.guide.util;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    /** child's bounds in parent's coordinates (both taken from their places in the window). */
    public static Rect getLocationInView(View parent, View child) {
        int[] p = new int[2];
        int[] c = new int[2];
        parent.getLocationInWindow(p);
        child.getLocationInWindow(c);
        int left = c[0] - p[0];
        int top = c[1] - p[1];
        return new Rect(left, top, left + child.getWidth(), top + child.getHeight());
    }
}
