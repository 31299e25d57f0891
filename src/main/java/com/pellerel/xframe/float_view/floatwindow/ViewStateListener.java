/*
 * Callbacks FloatWindowImpl sends for show, hide, dismiss, drag and edge-slide events;
 * onPositionUpdate also fires on every frame of a slide.
 */
package com.pellerel.xframe.float_view.floatwindow;

/**
 * 悬浮窗状态变化的通知。
 */
public interface ViewStateListener {
    /**
     * 拖动时位置变化(像素)。
     */
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    /**
     * 松手后贴边动画开始 / 结束。
     */
    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
