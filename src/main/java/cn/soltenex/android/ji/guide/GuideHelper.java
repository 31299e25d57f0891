/*
 * Shared state and helpers for the app's newbie guides: label constants, a static marker of the
 * guide on screen, a base inflate listener that wires a skip button, and helpers that turn a
 * view's position into a highlight RectF.
 */
package cn.soltenex.android.ji.guide;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import cn.soltenex.android.R;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.util.ViewUtils;

public class GuideHelper {
    /**
     * Label of the guide currently on screen, or empty when none; it is a mutable static written
     * by guide helpers with no synchronization.
     */
    public static String CURRENT_SHOW = "";
    public static final String GUIDE_TOUCH_MODE_LABEL = "guide_touch_mode_label";
    public static final String GUIDE_FAST_VKEY_LABEL = "guide_fast_vkey_label";

    public static final String GUIDE_JI_MAIN_LABEL = "guide_ji_main_label";
    public static final String GUIDE_KEY_BOARD_LABEL = "guide_key_board_label";
    public static final String GUIDE_COMPUTER_KEY_BOARD_LABEL = "guide_computer_key_board_label";
    public static final String GUIDE_JI_SETTING_LABEL = "guide_ji_setting_label";
    public static final String GUIDE_FLOAT_TOOL_LABEL = "guide_float_tool_label";

    public static final String GUIDE_VKEY_LABEL_MENU = "guide_vkey_label_menu";
    public static final String GUIDE_VKEY_LABEL_CUSTOM = "guide_vkey_label_custom";
    public static final String GUIDE_VKEY_LABEL_HOT = "guide_vkey_label_hot";
    public static final String GUIDE_VKEY_LABEL_HELP = "guide_vkey_label_help";
    public static final String GUIDE_HOT_BUTTOM = "guide_hot_button";
    public static final String GUIDE_GLOUD = "guide_cloud";
    public static final String GUIDE_HOME_LABEL = "guide_home_label";

    /**
     * Binds tv_skip to remove the whole guide. Subclasses call super first and may then rebind
     * tv_skip, replacing this handler.
     */
    public static class SkipOnLayoutInflatedListener implements OnLayoutInflatedListener {
        @Override
        public void onLayoutInflated(View view, final Controller controller) {
            view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.remove();
                }
            });

        }
    }

    /**
     * Offsets the child's rect inside the first view by that view's own left and top in its
     * parent, taking the size from the child's measured dimensions. Example: container at left 0,
     * top 600, child at (40, 20) inside it, measured 80×80, gives RectF(40, 620, 120, 700). Values
     * are only meaningful after layout.
     */
    public static RectF getRectFCircle(View activity, View view) {
        Rect rect = ViewUtils.getLocationInView(activity, view);
        int top = activity.getTop();
        int left = activity.getLeft();
        int bottom = activity.getBottom();
        int right = activity.getRight();

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Log.i("rectf top", "" + top);
        Log.i("rectf left", "" + left);
        Log.i("rectf width", "" + width);
        Log.i("rectf height", "" + height);
        Log.i("rectf --top", "" + rect.top);
        Log.i("rectf --left", "" + rect.left);

        return new RectF(rect.left + left, rect.top + top, rect.left + left + width, rect.top + top + height);
    }

    /**
     * Returns the same rect moved up to fit the display height. Example: bottom 2000 on a
     * 1920-pixel display lowers top by 80 and sets bottom to 1920, keeping the height.
     */
    public static RectF getRectFCircle(Activity activity, View viewParent, View view) {
        RectF rectF = getRectFCircle(viewParent, view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // Shift the highlight up so it does not extend past the bottom of the screen
        if (rectF.bottom > height) {
            rectF.top -= rectF.bottom - height;
            rectF.bottom = height;
        }
        return rectF;
    }
}
