/*
 * Gives the app a static instance that is usable once attachBaseContext has run, and keeps static
 * screen pixel sizes current on creation and on every configuration change. Activity lifecycle
 * callbacks count the started activities. When the count falls to zero outside a configuration
 * change, the app is marked as backgrounded. The next start that brings the count to one arms a
 * flag, and the following onResume clears it and calls onFromBackGround. The crash handler
 * installed in onCreate logs the exception, then either relaunches getCrashLaunchActivity() in a
 * cleared new task and kills the process, or passes the exception to the previous handler.
 */
package com.pellerel.xframe;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pellerel.xframe.util.ToastUtils;

import timber.log.Timber;

/**
 * 应用的基类:
 * - getInstance() 在 attachBaseContext 之后即可用(子类 onCreate 里 super 之前的代码也能用);
 * - SCREEN_WIDTH / SCREEN_HEIGHT 为当前屏幕像素宽高, 随横竖屏更新;
 * - 跟踪界面的前后台: 应用的界面全部退到后台后, 再有界面回到前台时调用 onFromBackGround;
 * - 未捕获的异常: 记日志后从 getCrashLaunchActivity() 重新启动应用并结束本进程。
 */
public class BaseApplication extends Application {
    /**
     * Assigned in attachBaseContext and again in onCreate; null until attachBaseContext has run.
     */
    private static BaseApplication mInstance;

    /**
     * Written only by updateScreenSize, so reads made before onCreate see 0; after a rotation the
     * two values swap, as DisplayMetrics reports them.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * 已 onStart 未 onStop 的界面数。
     */
    private int mStartedActivityCount;
    /**
     * 所有界面都已退到后台。
     */
    private boolean mIsInBackground;
    /**
     * 从后台回来, 等待回到前台的界面 onResume 时通知。
     */
    private boolean mIsBackFromBackground;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * 在主线程显示一条短提示, 任何线程都可调用。
     */
    public static void toast(String msg) {
        ToastUtils.showToast(mInstance, msg, Toast.LENGTH_SHORT);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, not only in onCreate, so getInstance() and toast() work in code that runs
        // between attach and onCreate.
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        updateScreenSize();
        // The first activity's start is not reported as a return from background, because
        // mIsInBackground starts false.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        // Installed after super.onCreate(); the handler it replaces is kept as the fallback for
        // crashes with no restart target.
        installCrashHandler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes widthPixels and heightPixels, so the static sizes are read again
        // here.
        updateScreenSize();
    }

    private void updateScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    /**
     * 应用从后台回到前台, activity 是回到前台后第一个 onResume 的界面。
     * 应用启动时的第一个界面不算。
     */
    public void onFromBackGround(Activity activity) {
        Timber.i("onFromBackGround: " + activity);
    }

    /**
     * 应用是否在前台(有已 onStart 未 onStop 的界面)。
     */
    public boolean isAppInForeground() {
        return mStartedActivityCount > 0;
    }

    /**
     * 崩溃后重新启动应用时打开的界面; 默认为应用的启动界面, 没有时返回 null(不重启)。
     */
    public Class<? extends Activity> getCrashLaunchActivity() {
        // Uses this package's launcher intent; a package with no launcher activity gets null here,
        // and so no restart.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return null;
        }
        try {
            // Loads the component's class and checks that it is an Activity; a class that is
            // missing or not an Activity subclass is logged and yields null.
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            Timber.e(e, "getCrashLaunchActivity");
            return null;
        }
    }

    private void installCrashHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Timber.e(e, "uncaught exception in thread " + t.getName());
                Class<? extends Activity> launch = null;
                // Guarded because an override may throw inside the crash path; a throw leaves
                // launch null, and the crash then goes to the previous handler.
                try {
                    launch = getCrashLaunchActivity();
                } catch (Throwable ignore) {
                    // 取不到重启界面时交给原来的处理
                }
                if (launch == null) {
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                    return;
                }
                Intent intent = new Intent(BaseApplication.this, launch);
                // NEW_TASK allows starting from the application context, and CLEAR_TASK drops the
                // existing back stack, so the app comes back with only the launch screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // On this path the previous handler is never called; the process ends right after
                // the restart is requested.
                Process.killProcess(Process.myPid());
            }
        });
    }

    private final ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Timber.d("onActivityCreated: " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedActivityCount++;
            // Only a move from 0 to 1 after a real background counts. Example: A stops (count 0,
            // background set), then B starts (count 1), which arms the flag. If B starts before A
            // stops, the count goes to 2 and nothing is armed.
            if (mStartedActivityCount == 1 && mIsInBackground) {
                mIsInBackground = false;
                mIsBackFromBackground = true;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Reports once per return, to the first activity resumed after the start that armed
            // the flag.
            if (mIsBackFromBackground) {
                mIsBackFromBackground = false;
                onFromBackGround(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Timber.d("onActivityPaused: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Held at zero so an unmatched stop cannot drive the count negative.
            if (mStartedActivityCount > 0) {
                mStartedActivityCount--;
            }
            // 旋转屏幕等配置变化会先 stop 再 start, 不算退到后台
            if (mStartedActivityCount == 0 && !activity.isChangingConfigurations()) {
                mIsInBackground = true;
                Timber.i("app to background: " + activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Timber.d("onActivitySaveInstanceState: " + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Timber.d("onActivityDestroyed: " + activity);
        }
    };
}
