/*
 * Registers itself with the Application in its constructor and turns each activity's lifecycle
 * callbacks into LifecycleListener calls. Creation is reported late, on the activity's first
 * start. Each resume is sorted by needShow into a show or a hide call. A running count of started
 * activities detects when none is left in the foreground, and destruction is passed on directly.
 * Only the start count and the pending set change after construction.
 */
package com.pellerel.xframe.float_view.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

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
    /**
     * Activities between start and stop; reaching zero in onActivityStopped is read as the app
     * leaving the foreground.
     */
    private int mStartCount;
    /**
     * 已创建、还没交给 LifecycleListener.onCreate 的界面。onCreate 建应用内悬浮窗时, 悬浮球的图片由
     * Glide 按界面的内容区加载, 这会先装上界面的内容; 在自己的 onCreate 里(super.onCreate 之后)
     * 还要 requestWindowFeature 的界面就会抛异常。所以等界面第一次 onStart(它的 onCreate 已经走完,
     * 第一次 onResume 显示悬浮窗之前)再交给 listener。
     */
    private final Set<Activity> mCreated = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public FloatLifecycle(Context applicationContext, boolean showFlag, Class<?>[] activities, LifecycleListener lifecycleListener) {
        mShowFlag = showFlag;
        mActivities = activities;
        mLifecycleListener = lifecycleListener;
        ((Application) applicationContext.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    /**
     * Matches by isInstance, so subclasses of a listed class match too. Example with showFlag true
     * and list {A}: A or a subclass gives true, any other activity false. A null or empty list
     * gives !showFlag for every activity.
     */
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
        mCreated.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartCount++;
        if (mCreated.remove(activity)) {
            mLifecycleListener.onCreate(activity);
        }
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
        // Guarded so a stop with no counted start, such as an activity started before this object
        // registered, cannot push the count below zero.
        if (mStartCount > 0) {
            mStartCount--;
        }
        // A stop caused by a configuration change such as rotation is followed by the recreated
        // activity starting again, so it is not reported as going to the desktop.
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
        // Drops an activity destroyed before its first start, so a later start cannot report it.
        mCreated.remove(activity);
        mLifecycleListener.onDestroyed(activity);
    }
}
