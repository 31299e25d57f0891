/*
 * Abstract carrier that FloatWindowImpl drives through these methods. Each subclass decides where
 * the view lives, and the shared isShow field holds the visibility that FloatPhone sets in show,
 * hide and dismiss.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;
import android.view.View;

/**
 * 悬浮窗的承载方式: FloatApp 把控件放进界面内容区(应用内), FloatPhone 用系统悬浮窗(需要权限)。
 * 坐标为相对承载区域左上角的像素。
 */
public abstract class FloatView {
    /**
     * 当前是否显示。
     */
    protected boolean isShow;

    abstract void setSize(int width, int height);

    abstract void setView(View view);

    abstract void setGravity(int gravity, int x, int y);

    /**
     * 把控件放到 activity 上(或系统窗口), 重复调用不会重复添加。
     */
    abstract void init(Activity activity);

    abstract boolean isShow();

    abstract void show();

    abstract void hide();

    /**
     * 回到界面时刷新显示状态, isShow 为 true 时一定显示。
     */
    public abstract void updateShowState(boolean isShow);

    abstract void dismiss();

    public abstract void updateXY(int x, int y);

    public abstract void updateX(int x);

    public abstract void updateY(int y);

    /**
     * Read by the drag handler as the start of a drag and by the edge slide as its start value.
     */
    public abstract int getX();

    public abstract int getY();
}
