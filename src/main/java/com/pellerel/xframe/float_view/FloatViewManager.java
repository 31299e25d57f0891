/*
 * Puts one tappable floating view over the app, in one of two modes picked from the static
 * hasPermission and isRequestPermission flags. With the overlay permission, a single system-wide
 * window holds the shared mPhoneView under the tag "default_float_window_tag". Without it, an
 * in-app window is built for each Activity and keyed by its class name, and a FloatLifecycle
 * listener creates, destroys, shows and hides those windows as activities change.
 * requestPermission routes the outcome back through onSuccess or onFail, which set the flags and
 * build the matching window. Taps on either view go to the CallBack given to the constructor.
 */
package com.pellerel.xframe.float_view;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.float_view.floatwindow.FloatActivity;
import com.pellerel.xframe.float_view.floatwindow.FloatApp;
import com.pellerel.xframe.float_view.floatwindow.FloatLifecycle;
import com.pellerel.xframe.float_view.floatwindow.FloatWindow;
import com.pellerel.xframe.float_view.floatwindow.IFloatWindow;
import com.pellerel.xframe.float_view.floatwindow.LifecycleListener;
import com.pellerel.xframe.float_view.floatwindow.PermissionUtil;
import com.pellerel.xframe.float_view.floatwindow.ViewStateListener;

import java.util.Map;

import timber.log.Timber;

/**
 * <pre>
 *     desc  :   全局的 : 有悬浮窗权限时使用的 FloatWindow, 只有一个
 *               应用内的 : 为每一个 activity 创建一个悬浮球
 *
 * </pre>
 */
public class FloatViewManager implements View.OnClickListener, PermissionListener {
    /*
     * 是否有权限
     * */
    public static boolean hasPermission;
    /*
     * 是否请求过权限
     * */
    public static boolean isRequestPermission;

    /**
     * Activity last passed to init, initNoPermission or requestPermission; onFail and
     * getFloatWindowBuilder read it, so one of those must run first or they fail on null.
     */
    public Activity mActivity;

    /*
     * 悬浮球的布局资源 id
     * */
    public final int mFloatViewResId;
    /*
     * 交给 FloatLifecycle 的 activity 列表
     * */
    public final Class<? extends Activity>[] mActivities;

    /**
     * Set only by initNoPermission; it keeps the per-activity windows in step with activity
     * lifecycle events.
     */
    public FloatLifecycle mFloatLifecycle;

    /*
     * 悬浮球被点击的回调
     * */
    CallBack mCallBack;
    /**
     * Static, so the system-wide view is inflated once and shared by every manager instance; once
     * it exists, getCurrentView returns it ahead of any per-activity window.
     */
    public static View mPhoneView;
    /**
     * Last view returned by either createView overload.
     */
    public View mCurrentView;
    public static int AppScreenWidth;
    public static int AppScreenHeight;


    public void init(Activity mActivity) {
        Timber.i("init : " +mActivity);
        this.mActivity = mActivity;
        if (FloatWindow.mFloatWindowMap != null){
            for (Map.Entry entry : FloatWindow.mFloatWindowMap.entrySet()){
                Timber.d(entry.getKey() +" ::: " + entry.getValue());
            }
        }
        Timber.i("init : " + FloatWindow.get(mActivity.getClass().getName()));
        // If FloatWindow.get() already yields a window, nothing is built again, so repeated init
        // calls add no second window.
        if (FloatWindow.get() != null) {
            return;
        }

        // The shared mPhoneView is reused, so a rebuilt window shows the same view instance.
        getFloatWindowBuilder(mActivity)
                .setView(createView())
                .setTag("default_float_window_tag")
                .build();
    }

    /*
     * 没有权限时创建应用内悬浮窗,
     * 并注册生命周期监听, 为每个 activity 创建/销毁/显示/隐藏悬浮窗
     * */
    public void initNoPermission(Activity mActivity) {
        Timber.i("initNoPermission :  " + mActivity);
        this.mActivity = mActivity;
        // A window already stored under this activity's class name means setup ran before;
        // returning here also avoids registering a second lifecycle listener.
        if (FloatWindow.get(mActivity.getClass().getName()) != null) return;

        // onFail switches to the no-permission mode and builds the in-app window for the activity
        // passed here.
        onFail();

        // Every callback with a body skips FloatActivity, the Activity class that
        // requestPermission calls into, so that screen never gets a float of its own.
        mFloatLifecycle = new FloatLifecycle(BaseApplication.getInstance(), true, mActivities, new LifecycleListener() {
            @Override
            public void onCreate(Activity activity) {
                Timber.e(activity + " onCreate");
                if (activity instanceof FloatActivity) {
                    return;
                }
                // Windows are built per activity only in no-permission mode after a request has
                // been recorded; with permission, the single system-wide window is used instead.
                if (!hasPermission) {
                    if (isRequestPermission) {
                        //创建应用内浮窗
                        Timber.e(activity + " onCreate 创建应用内 悬浮窗");
                        // Starts at FloatApp.mX/mY, the static position last set by any in-app
                        // float, so a new screen's float appears where the previous one was last
                        // placed.
                        getFloatWindowBuilder(activity)
                                .setView(createView(activity))
                                .setX(FloatApp.mX).setY(FloatApp.mY)
                                .setTag(activity.getClass().getName())
                                .build();
                    }
                }
            }

            @Override
            public void onDestroyed(Activity activity) {
                Timber.d(activity + " onDestroyed ...... ");
                if (activity instanceof FloatActivity) {
                    return;
                }
                Timber.d(activity + "onDestroyed hasPermission :" + hasPermission + " isRequestPermission:" + isRequestPermission);
                if (!hasPermission) {
                    if (isRequestPermission) {
                        //销毁应用内浮窗
                        Timber.d(activity + " onDestroyed 销毁应用内 悬浮窗");
                        // Removes the window stored under the activity's class name, a key that
                        // any other live instance of the same class shares.
                        FloatWindow.destroy(activity.getClass().getName());
                    }
                }
            }

            @Override
            public void onBackToDesktop(Activity activity) {

            }

            @Override
            public void onResumedShow(Activity activity) {
                Timber.d(activity + " onResumedShow");
                if (activity instanceof FloatActivity) {
                    return;
                }
                // isResumed true makes show call updateShow(activity, false) instead of
                // show(activity).
                show(activity, true, false);
            }

            @Override
            public void onResumedHide(Activity activity) {
                Timber.d(activity + " onResumedHide");
                if (activity instanceof FloatActivity) {
                    return;
                }
                hide(activity);
            }
        });
    }



    /*
     * 请求 应用悬浮框权限
     * */
    public void requestPermission(Activity mActivity) {
        Timber.i("requestPermission:" + mActivity);
        this.mActivity = mActivity;
        // Passes this manager as the PermissionListener, so the result arrives through onSuccess
        // or onFail.
        FloatActivity.request(mActivity, this);
    }

    /*
     * 许可开启 悬浮窗
     * 权限请求成功
     * */
    @Override
    public void onSuccess() {
        Timber.e("权限请求成功 hasPermission:" + hasPermission);
        // Only the first grant builds the system-wide window; a repeated success with
        // hasPermission already true does nothing.
        if (!hasPermission) {
            hasPermission = true;
            isRequestPermission = true;
            getFloatWindowBuilder(mActivity)
                    .setView(createView())
                    .setTag("default_float_window_tag")
                    .build();
        }
    }

    /*
     * 许可开启 悬浮窗
     * 权限请求失败
     * 创建 应用内悬浮窗
     * */

    @Override
    public void onFail() {
        Timber.e(mActivity + "权限请求失败 创建应用内 悬浮窗 .....");
        hasPermission = false;
        isRequestPermission = true;
        // Tagged with the activity's class name, the key that show, hide and getCurrentView use to
        // look the window up.
        getFloatWindowBuilder(mActivity)
                .setView(createView(mActivity))
                .setTag(mActivity.getClass().getName())
                .build();
    }

    /**
     * 创建一个完全新的 View
     */
    public View createView(Activity activity) {
        // 应用内
        View flaView = LayoutInflater.from(activity).inflate(mFloatViewResId, null);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        flaView.setLayoutParams(layoutParams);
        // Clicks reach onClick, which forwards them to mCallBack.
        flaView.setOnClickListener(this);

        Timber.d("createView 应用内 flaView # " + flaView + " " + activity);

        // Each call replaces mCurrentView, so it tracks only the most recently inflated view, not
        // the view of any given activity.
        mCurrentView = flaView;

        if (mCallBack != null) {
            // Lets the caller fill in the freshly inflated view before the window is built with
            // it.
            mCallBack.onViewCreate(mActivity, flaView);
        }
        return flaView;
    }

    /**
     * 返回全局的 View, 只在第一次调用时创建
     */
    public View createView() {
        // 整个手机
        if (mPhoneView == null) {
            // Inflated with the application context rather than an Activity, so the shared view
            // holds no reference to any one screen.
            mPhoneView = LayoutInflater.from(BaseApplication.getInstance()).inflate(mFloatViewResId, null);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mPhoneView.setLayoutParams(layoutParams);
            mPhoneView.setOnClickListener(this);
            // Fires only when the view is first inflated; later calls just return the cached view.
            if (mCallBack != null) {
                mCallBack.onViewCreate(mActivity, mPhoneView);
            }
        }
        Timber.d("createView 全局 mPhoneView # " + mPhoneView );
        mCurrentView = mPhoneView;

        return mCurrentView;
    }

    public View getCurrentView(Activity activity) {
        // The system-wide view wins whenever it exists, even if this activity also has an in-app
        // window.
        if (mPhoneView != null) {
            return mPhoneView;
        }

        IFloatWindow floatWindow = FloatWindow.get(activity.getClass().getName());
        if (floatWindow != null) {
            return floatWindow.getView();
        }

        // Reached when neither the shared view nor a window for this class name exists.
        return null;
    }

    public FloatWindow.Builder getFloatWindowBuilder(Activity activity) {
        // Starts a builder on the given activity and applies the size, position and motion
        // settings that both modes share.
        FloatWindow.Builder floatWindowBuilder = FloatWindow.with(activity);

        Point point = new Point();
        // Both display sizes are measured only for logging; neither Point feeds the builder.
        WindowManager activityWindowManager = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
        activityWindowManager.getDefaultDisplay().getSize(point);
        Timber.d("getFloatWindowBuilder pActivity:" + point );
        Point appPoint = new Point();
        WindowManager appWindowManager = (WindowManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Activity.WINDOW_SERVICE);
        appWindowManager.getDefaultDisplay().getSize(appPoint);
        Timber.d("getFloatWindowBuilder pApplication:" + appPoint );

        Timber.d("getFloatWindowBuilder :" + AppScreenWidth + " " + AppScreenHeight);
        // The setX argument is evaluated after setWidth and setHeight have run in the chain, so it
        // reads mWidth as they left it; with getScreenWidth() 1080 and mWidth 216, the float
        // starts at x = 864, right edge flush with the screen. mViewStateListener is read here, so
        // a listener set later only reaches builders made afterwards.
        return floatWindowBuilder
                .setWidth(0, 0.2f)  //设置悬浮控件宽高
                .setHeight(1, 0.1f)
                .setX(floatWindowBuilder.getScreenWidth() - floatWindowBuilder.mWidth)
                .setY(1, 0.5f)
                .setMoveType(3, 0, 0)  //移动类型
                .setMoveStyle(500L, new BounceInterpolator())
                .setViewStateListener(mViewStateListener)    //监听悬浮控件状态改变
                .setDesktopShow(true);   //桌面显示
    }

    /**
     * Default state listener; it only logs, and setViewStateListener swaps it out for builders
     * made later.
     */
    public ViewStateListener mViewStateListener = new ViewStateListener() {

        @Override
        public void onShow() {
            Timber.d("onShow");
        }

        @Override
        public void onHide() {
            Timber.d("onHide");
        }

        @Override
        public void onDismiss() {
            Timber.d("onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Timber.d("onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Timber.d("onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Timber.d("onBackToDesktop");
        }

        @Override
        public void onPositionUpdate(int i, int i1) {

        }
    };

    /**
     * callBack may be null, since every use checks it; activities are handed to FloatLifecycle by
     * initNoPermission.
     */
    public FloatViewManager(CallBack callBack, int floatViewResId, Class<? extends Activity>... activities) {
        mFloatViewResId = floatViewResId;
        mActivities = activities;
        mCallBack = callBack;
        // The permission is read once, at construction; because the flag is static, a new manager
        // overwrites the value an earlier one held.
        hasPermission = PermissionUtil.hasPermission(BaseApplication.getInstance());
    }

    public void show(Activity activity) {
        show(activity, false, false);
    }

    /**
     * Chooses in-app or system-wide display from the two flags; for in-app windows, isResumed
     * selects updateShow(activity, isOnResume) over show(activity).
     */
    public void show(Activity activity, boolean isResumed, boolean isOnResume) {
        Timber.d("show # hasPermission:" + hasPermission + " isRequestPermission:" + isRequestPermission);
        // 有权限时先隐藏应用内悬浮窗, 全局悬浮窗已在显示则不再处理
        if (hasPermission && FloatWindow.mFloatWindowMap != null) {
            // With permission, a leftover in-app window for this activity is hidden so it does not
            // appear alongside the system-wide one.
            IFloatWindow floatWindow0 = FloatWindow.mFloatWindowMap.get(activity.getClass().getName());
            if (floatWindow0 != null && floatWindow0.isShowing()) {
                floatWindow0.hide(activity);
            }

            // A system-wide window that is already showing means there is nothing more to do.
            IFloatWindow floatWindow1 = FloatWindow.get();
            if (floatWindow1 != null && floatWindow1.isShowing()) return;
        }

        // Example: a refused request leaves hasPermission false and isRequestPermission true, so
        // this branch shows the window stored under the activity's class name.
        if (!hasPermission && isRequestPermission) {
            //获取不到权限，并且请求过权限了
            Timber.d("mFloatWindowMap:" + FloatWindow.mFloatWindowMap );
            if (FloatWindow.mFloatWindowMap != null){
                for (Map.Entry entry : FloatWindow.mFloatWindowMap.entrySet()){
                    Timber.d(entry.getKey() + " ::: "+ entry.getValue());
                }
            }
            IFloatWindow floatWindow = FloatWindow.get(activity.getClass().getName());
            Timber.d(activity + " show 应用内 get:" + activity.getClass().getName() );
            Timber.d(activity + " show 应用内 isResumed:" + isResumed +" ---> " + floatWindow);
            if (floatWindow != null) {
                if (isResumed) {
                    floatWindow.updateShow(activity, isOnResume);
                } else {
                    floatWindow.show(activity);
                }
            }
        } else if (hasPermission) {
            //显示全局悬浮窗
            Timber.d(activity + " onShow 全局");
            // Reached only when permission is held and the system-wide window was not already
            // showing.
            if (FloatWindow.get() != null) {
                FloatWindow.get().show(activity);
            }

        } else {
            //没有权限也没有申请过权限 不处理
            Timber.e(activity + "没有权限也没有申请过权限 不处理");
        }
    }

    /**
     * Hides both kinds, because which one is in use depends on the mode; either may be absent.
     */
    public void hide(Activity activity) {
        Timber.d("hide:" + activity);
        IFloatWindow floatWindow = FloatWindow.get(activity.getClass().getName());
        if (floatWindow != null) {
            floatWindow.hide(activity);
        }

        if (FloatWindow.get() != null) {
            FloatWindow.get().hide(activity);
        }

    }


    public void setViewStateListener(ViewStateListener viewStateListener) {
        // Builders created earlier already hold the old listener object, so only windows built
        // after this call get the new one.
        this.mViewStateListener = viewStateListener;
    }


    @Override
    public void onClick(View v) {
        // Taps on either the in-app view or the shared view land here; without a callback they are
        // dropped.
        if (mCallBack != null) {
            mCallBack.onClick(v);
        }
    }



    /**
     * Event kinds; ONCLICK is the only one.
     */
    public enum FLOAT_EVENT {
        ONCLICK
    }

    /**
     * Holder for a FLOAT_EVENT value.
     */
    public static class JFloatEvent {
        public FLOAT_EVENT event;


    }

    /**
     * Supplied through the constructor; onViewCreate runs right after a view is inflated, before
     * its window is built.
     */
    public interface CallBack {
        void onClick(View v);

        void onViewCreate(Activity activity, View view);
    }
}
