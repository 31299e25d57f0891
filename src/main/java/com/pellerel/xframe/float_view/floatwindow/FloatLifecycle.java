package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import timber.log.Timber;

/**
 * 监听应用所有界面的生命周期, 告诉 LifecycleListener 界面的创建 / 销毁, 回到前台时该显示还是隐藏
 * 悬浮窗, 以及应用何时退到桌面。
 * showFlag 为 true 时 activities 是显示悬浮窗的界面, 为 false 时 activities 是不显示的界面。
 */
public class FloatLifecycle implements Application.ActivityLifecycleCallbacks {
    private final boolean mShowFlag;
    private final Class<?>[] mActivities;
    private final LifecycleListener mLifecycleListener;
    private int mStartCount;

    public FloatLifecycle(Context applicationContext, boolean showFlag, Class<?>[] activities, LifecycleListener lifecycleListener) {
        mShowFlag = showFlag;
        mActivities = activities;
        mLifecycleListener = lifecycleListener;
        ((Application) applicationContext.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    private boolean needShow(Activity activity) {
        if (mActivities == null) {
            return !mShowFlag;
        }
        for (Class<?> clazz : mActivities) {
            if (clazz.isInstance(activity)) {
                return mShowFlag;
            }
        }
        return !mShowFlag;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mLifecycleListener.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (needShow(activity)) {
            mLifecycleListener.onResumedShow(activity);
        } else {
            mLifecycleListener.onResumedHide(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.v("onActivityPaused: " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartCount > 0) {
            mStartCount--;
        }
        if (mStartCount == 0 && !activity.isChangingConfigurations()) {
            mLifecycleListener.onBackToDesktop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.v("onActivitySaveInstanceState: " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mLifecycleListener.onDestroyed(activity);
    }
}
