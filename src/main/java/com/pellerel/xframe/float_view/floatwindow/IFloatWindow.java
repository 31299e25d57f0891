package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;
import android.view.View;

/**
 * 一个悬浮窗, 由 FloatWindow.with(...).build() 建立, 用 FloatWindow.get(tag) 取得。
 */
public interface IFloatWindow {
    /**
     * 在 activity 上显示(应用内悬浮窗会移到这个界面)。
     */
    void show(Activity activity);

    void hide(Activity activity);

    /**
     * 界面恢复时调用: 移到 activity 上, 之前显示着或 isShow 为 true 时显示。
     */
    void updateShow(Activity activity, boolean isShow);

    boolean isShowing();

    View getView();

    /**
     * 移除悬浮窗, FloatWindow.destroy 时调用。
     */
    void dismiss();
}
