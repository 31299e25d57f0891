/*
 * Keeps one WindowManager.LayoutParams for its whole life. setSize, setGravity and the update
 * methods write into it, init adds the view to the system window with it once, and updateLayout
 * pushes later changes only while the view is attached. Visibility is switched on the view itself,
 * so dismiss is the only call here that detaches the view; after it, a later init can add the view
 * again.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import timber.log.Timber;

/**
 * 系统悬浮窗(有悬浮窗权限时用): 控件加在 WindowManager 上, 应用退到桌面后仍可显示。
 */
class FloatPhone extends FloatView {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;
    private View mView;
    /**
     * True between a successful addView and dismiss. It stops a second add and keeps updateLayout
     * and dismiss from touching a view the WindowManager does not hold.
     */
    private boolean isAdded;

    FloatPhone(Context context) {
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        // From Android O apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older
        // versions use TYPE_PHONE.
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the view's bounds pass through to other windows.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    void setSize(int width, int height) {
        mLayoutParams.width = width;
        mLayoutParams.height = height;
    }

    @Override
    void setView(View view) {
        mView = view;
    }

    @Override
    void setGravity(int gravity, int x, int y) {
        mLayoutParams.gravity = gravity;
        mLayoutParams.x = x;
        mLayoutParams.y = y;
    }

    @Override
    void init(Activity activity) {
        if (isAdded || mView == null) {
            return;
        }
        // 控件只能有一个父容器, 已在别处时不能再加到系统窗口
        if (mView.getParent() != null) {
            Timber.w("FloatPhone init: view already has a parent");
            return;
        }
        try {
            mWindowManager.addView(mView, mLayoutParams);
            // Set only after addView returns, so a refused add leaves the object free to try again
            // on the next init.
            isAdded = true;
        } catch (RuntimeException e) {
            // 没有悬浮窗权限时系统拒绝添加
            Timber.e(e, "FloatPhone addView");
        }
    }

    @Override
    boolean isShow() {
        return isShow;
    }

    @Override
    void show() {
        isShow = true;
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    void hide() {
        isShow = false;
        mView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateShowState(boolean isShow) {
        if (isShow) {
            show();
        } else {
            // A false argument does not hide the view: it goes back to whatever the isShow field
            // already holds.
            mView.setVisibility(this.isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    void dismiss() {
        isShow = false;
        if (isAdded) {
            mWindowManager.removeViewImmediate(mView);
            isAdded = false;
        }
    }

    @Override
    public void updateXY(int x, int y) {
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        updateLayout();
    }

    @Override
    public void updateX(int x) {
        mLayoutParams.x = x;
        updateLayout();
    }

    @Override
    public void updateY(int y) {
        mLayoutParams.y = y;
        updateLayout();
    }

    private void updateLayout() {
        if (isAdded) {
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        }
    }

    @Override
    public int getX() {
        return mLayoutParams.x;
    }

    @Override
    public int getY() {
        return mLayoutParams.y;
    }
}
