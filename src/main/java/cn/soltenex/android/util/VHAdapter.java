/*
 * Sizes windows and views to a portrait-shaped content area derived from the display: the content
 * width is 0.625 of the display height, clipped to the display width. getWidthAndHeight computes
 * that size and stores the width ratio in the static sc, and adapter(Activity) applies the size to
 * the activity's window attributes. adapterDialog and adapter(Context, View, View) center views
 * inside FrameLayouts, and return early when the application is not in land mode or the context is
 * a JiActivity.
 */
package cn.soltenex.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.JiActivity;

import timber.log.Timber;

public class VHAdapter {

    /**
     * Ratio of the computed content width to the full display width, rewritten on each
     * getWidthAndHeight call; it is 1 when the display is narrower than the target width.
     */
    public static float sc;

    public static int[] adapter(Activity activity) {
        int[] ints = getWidthAndHeight(activity);

        // The returned array is {width, height}, so the window keeps the full display height and
        // takes the reduced width.
        WindowManager.LayoutParams p = activity.getWindow().getAttributes();
        p.height = ints[1];
        p.width = ints[0];

        Timber.d("adapter p.gravity # " + p.gravity);
        Timber.d("adapter Gravity.CENTER # " + Gravity.CENTER);
        activity.getWindow().setAttributes(p);
        return ints;
    }

    public static int[] getWidthAndHeight(Activity activity) {
        int adapterWidth;
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();

        Timber.d("adapter # " + activity + " === " + d.getRotation());

        // content width is 0.625 of the display height, capped at the display width
        adapterWidth = (int) (h * 0.625f);
        Timber.d("adapter # " + activity + " === " + w + " " + h + " adapterWidth:" + adapterWidth);

        if (w < adapterWidth) {
            adapterWidth = w;
        }

        // Example: a 2400x1080 display gives (int)(1080*0.625)=675, so sc = 675/2400 = 0.28125; a
        // 1080x2400 display gives 1500, which is capped to 1080, so sc is 1.
        sc = (float) adapterWidth / w;
        Timber.d("adapter sc # " + sc);
        return new int[]{adapterWidth, h};
    }


    /**
     * Centers the view and returns the same capped width as getWidthAndHeight without updating sc;
     * it returns 0 when not in land mode, for a JiActivity, or for a non-Activity context. The
     * view's layout params must be FrameLayout.LayoutParams or the cast throws.
     */
    public static int adapterDialog(Context context, View view) {
        if (!JiLibApplication.getInstance().isLandMode() || context instanceof JiActivity) return 0;

        Activity activity = null;
        if (context instanceof Activity) activity = (Activity) context;
        if (activity == null) return 0;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);

        int adapterWidth;
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();

        adapterWidth = (int) (h * 0.625f);
        Timber.d("adapter # " + activity + " === " + w + " " + h + " adapterWidth:" + adapterWidth);

        if (w < adapterWidth) {
            adapterWidth = w;
        }
        return adapterWidth;
    }


    public static void adapter(Context context, View main, View child) {
        if (!JiLibApplication.getInstance().isLandMode() || context instanceof JiActivity) return;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) main.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        main.setLayoutParams(layoutParams);


        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) child.getLayoutParams();
        // Child width is 80% of main's layout width, truncated toward zero; a main width of 1000
        // px gives 800 px.
        layoutParams2.width = (int) (layoutParams.width * 0.8);
        child.setLayoutParams(layoutParams2);

    }
}
