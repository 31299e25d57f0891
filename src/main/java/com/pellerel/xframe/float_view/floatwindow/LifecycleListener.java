/*
 * Called by FloatLifecycle: onCreate on an activity's first start rather than its creation,
 * onDestroyed on destruction, and exactly one resume method per resume.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;

/**
 * FloatLifecycle 报告的界面事件。
 */
public interface LifecycleListener {
    void onCreate(Activity activity);

    void onDestroyed(Activity activity);

    /**
     * 应用的界面全部退到后台, activity 是最后一个停止的界面。
     */
    void onBackToDesktop(Activity activity);

    /**
     * 需要显示悬浮窗的界面回到前台。
     */
    void onResumedShow(Activity activity);

    /**
     * 不显示悬浮窗的界面回到前台。
     */
    void onResumedHide(Activity activity);
}
