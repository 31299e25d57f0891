/*
 * The process-wide Application sets up global state once in onCreate: static screen size, shared
 * helper singletons, default pull-to-refresh header and footer, the floating button, and the
 * activity classes JiActivity navigates to. Two static flags on JConnectManager tie the rest
 * together. isBreakByHomeKey and isReConnect2JiActivity mark a remote session the user left with
 * Home. Coming back to the foreground, or a screen-on or unlock broadcast, triggers one reconnect
 * attempt, and whichever path passes its checks first clears isBreakByHomeKey so the others return
 * early. A lifecycle hook separately flushes or stops JPlayDurationTracker whenever a JiActivity
 * stops or is destroyed.
 */
package cn.soltenex.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.android.util.CloudUtils;
import cn.soltenex.app.ui.JFloatViewManager;
import cn.soltenex.app.ui.activity.JCommonActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.activity.JSplashActivity;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.view.JClassicsHeader;
import cn.soltenex.app.util.JNoviceGuidePolicy;
import cn.soltenex.app.util.JPlayDurationTracker;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pellerel.xframe.float_view.FloatViewManager;
import com.pellerel.xframe.util.SPUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class App extends JiLibApplication
{
   /**
    * Hands the base application the splash activity as the crash launch target.
    */
   @Override
   public Class<? extends Activity> getCrashLaunchActivity()
   {
      return JSplashActivity.class;
   }

   /**
    * Assigned at the start of onCreate, so getInstance returns null only before the application is
    * created.
    */
   private static App mApp;

   public static App getInstance()
   {
      return mApp;
   }

   /**
    * Both stay 0 until onCreate measures the screen; initFloatView copies them into
    * FloatViewManager.
    */
   public static int AppScreenWidth = 0;
   public static int AppScreenHeight = 0;
   public static long HIDDEN_TIME;
   public JFloatViewManager mFloatViewManager;
   /**
    * These three helpers are created in onCreate and are null before it runs.
    */
   public static JCloudLocalFun mJCloudLocalFun;
   public static JConnectHelper mJConnectHelper;
   public static JDialogManager mJDialogManager;

   /**
    * Runs once at class load, before any layout is inflated, so every SmartRefreshLayout without
    * its own header or footer gets these.
    */
   static
   {
      SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator()
      {
         @Override
         public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout)
         {
            // Sets primary and accent colours on the owning layout, and the header hides its
            // last-refresh time.
            layout.setPrimaryColorsId(R.color.white, R.color.j_text_black);
            return new JClassicsHeader(context).setEnableLastTime(false);
         }
      });
      SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator()
      {
         @Override
         public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout)
         {
            return new ClassicsFooter(context).setDrawableSize(20);
         }
      });
   }

   @Override
   public void onCreate()
   {
      // Both assignments come before super.onCreate() so the instance and host name are already
      // set while the base initialisation runs.
      mApp = this;
      EngineHostName = "g";
      super.onCreate();
      // Catching Throwable also covers a failing native library load, so startup continues without
      // this step; the device id is only requested once the user has agreed.
      try
      {
         System.loadLibrary("msaoaidsec");
         CloudUtils.initMsa();
         if (SPUtil.isUseAgree())
         {
            CloudUtils.getDeviceId(this);
         }
      }
      catch (Throwable e)
      {
         Timber.e("init MSA error: " + e.toString());
      }
      // Measured after super.onCreate() and before initFloatView, which reads these values.
      AppScreenWidth = ScreenUtils.getAppScreenWidth();
      AppScreenHeight = ScreenUtils.getAppScreenHeight();
      Timber.i("App: " + AppScreenWidth + " " + AppScreenHeight);
      JNoviceGuidePolicy.stampExistingInstallOnce();
      // UI helper and navigation targets are static on JiActivity, so they must be set before any
      // JiActivity starts.
      JiActivity.mUIHelper = new JYPHJiActivityUIHelper();
      initFloatView();
      mJCloudLocalFun = new JCloudLocalFun();
      mJConnectHelper = new JConnectHelper();
      mJDialogManager = new JDialogManager();
      JiActivity.mLoginActivityClz = JLoginActivity.class;
      JiActivity.mReChargeActivityClz = JRechargeActivity.class;
      JiActivity.mMainActivityClz = JMainActivity.class;
      // 免费时长功能开关：enabled=true 开启；false 关闭
      JWelfareManager.setEnabled(true);
      // Both hooks live for the whole process; neither registration keeps a handle for later
      // removal.
      registerScreenReturnReceiver();
      registerPlayDurationStopHook();
   }

   /**
    * 监听activity生命周期，在 JiActivity 切后台/销毁时兜底累计或停止计时器。
    */
   private void registerPlayDurationStopHook()
   {
      registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
      {
         @Override public void onActivityCreated(Activity a, Bundle b) {}
         @Override public void onActivityStarted(Activity a) {}
         @Override public void onActivityResumed(Activity a) {}
         @Override public void onActivityPaused(Activity a) {}
         // Only JiActivity instances affect the timer; other activities pass through all callbacks
         // untouched.
         @Override public void onActivityStopped(Activity a)
         {
            if (a instanceof JiActivity)
            {
               // JiActivity 不可见 → 累计本段计时
               JPlayDurationTracker.instance().flushPartialIfTiming();
            }
         }
         @Override public void onActivitySaveInstanceState(Activity a, Bundle o) {}
         // When a reconnect is pending the timer keeps running, so time spent before the
         // JiActivity returns is not closed off as a finished session.
         @Override public void onActivityDestroyed(Activity a)
         {
            if (a instanceof JiActivity)
            {
               // 待重连回 JiActivity 时只累计本段，不停表
               if (JConnectManager.isReConnect2JiActivity) {
                   JPlayDurationTracker.instance().flushPartialIfTiming();
               } else {
                   // JiActivity 被销毁 → 兜底停表并累计
                   JPlayDurationTracker.instance().stopAndFlush();
               }
            }
         }
      });
   }

   /**
    * 初始化Float View
    */
   private void initFloatView()
   {
      // Relies on AppScreenWidth and AppScreenHeight already being measured in onCreate.
      FloatViewManager.AppScreenWidth = AppScreenWidth;
      FloatViewManager.AppScreenHeight = AppScreenHeight;
      FloatViewManager.CallBack callBack = new FloatViewManager.CallBack()
      {
         @Override
         public void onViewCreate(Activity activity, View v)
         {
            // Loads the round app icon only if the created view has an iv_img image view, and
            // skips it otherwise.
            if (v != null)
            {
               ImageView imageView = v.findViewById(R.id.iv_img);
               if (imageView != null) Glide.with(imageView)
                  .load(R.mipmap.icon)
                  .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                  .into(imageView);
            }

         }

         @Override
         public void onClick(View v)
         {
            // Three outcomes: app in background and still running brings its task forward; app not
            // running relaunches it; app in foreground posts an ONCLICK JFloatEvent on the default
            // EventBus for subscribers.
            boolean isAppForeground = AppUtils.isAppForeground();
            if (!isAppForeground)
            { // App 已经退到桌面
               boolean isAppRunning = AppUtils.isAppRunning(getPackageName());
               if (isAppRunning)
                  back2Foreground();
               else
               {
                  Timber.e("relaunchApp...");
                  AppUtils.relaunchApp(true);
               }
            }
            else
            {
               FloatViewManager.JFloatEvent baseEvent = new FloatViewManager.JFloatEvent();
               baseEvent.event = FloatViewManager.FLOAT_EVENT.ONCLICK;
               EventBus.getDefault().post(baseEvent);
            }
         }
      };
      mFloatViewManager = new JFloatViewManager(callBack);
   }

   /**
    * Holds the most recent retry subscription from back2Foreground; a new call replaces it.
    */
   Disposable disposable;

   private void back2Foreground()
   {
      Timber.i("back2Foreground...");
      ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

      // Scans up to 100 running tasks and uses only the first whose top activity belongs to this
      // package.
      List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
      for (ActivityManager.RunningTaskInfo info : tasks)
      {
         if (info.topActivity.getPackageName().equals(getPackageName()))
         {
            Timber.i("find.....");
            // intervalRange(1, 5, 0, 1, SECONDS) emits 1 to 5, the first at once and then one per
            // second, so at most five tries over about four seconds. Example: if tick 1 moves the
            // task forward, tick 2 sees the app in foreground and disposes, so ticks 3 to 5 never
            // arrive.
            disposable = Flowable.intervalRange(1, 5, 0, 1, TimeUnit.SECONDS)
                                 .subscribe(count -> {
                                     if (AppUtils.isAppForeground()) {
                                         Timber.i("find.....");
                                         disposable.dispose();
                                     } else {
                                         Timber.i("moveTaskToFront start.....");
                                         am.moveTaskToFront(info.id, 0);
                                     }
                                 });
            break;
         }
      }
   }

   /**
    * A successful reconnect returns before the float button logic, so the button stays hidden.
    * Otherwise it is shown only on a JCommonActivity, when isExitLineUp is false and no line-up
    * dialog is showing.
    */
   @Override
   public void onFromBackGround(Activity activity) {
        super.onFromBackGround(activity);
        if (back2CloudPcOnForeground(activity)) {
            return;
        }

        Activity resumeActivity = activity;
        // 排队中时不显示悬浮球
        if (!JConnectManager.isExitLineUp
                && (mJConnectHelper.mLineUpDialog == null || !mJConnectHelper.mLineUpDialog.isShow())) {
            if (resumeActivity instanceof JCommonActivity)
                mFloatViewManager.show(resumeActivity, true, true);
        }
   }

   /**
    * Requires all four: left via Home, reconnect pending, the resumed activity is not a
    * JiActivity, and the presenter reports no live JiActivity. Returns true only when
    * attemptReConnect succeeds.
    */
   private boolean back2CloudPcOnForeground(Activity activity) {
        // 云电脑Home暂离后返回App，触发ReConnect
        if (JConnectManager.isBreakByHomeKey
                && JConnectManager.isReConnect2JiActivity
                && !(activity instanceof JiActivity)
                && !mJPresenter.IsJiActivityLive) {

            // Either manager may be null; a null manager counts as screen on or unlocked here.
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // 息屏/锁屏状态下不重连，保留标志位
            if ((powerManager != null && !powerManager.isInteractive())
                    || (keyguardManager != null && keyguardManager.isKeyguardLocked())) {
                Timber.i("BackGroundAutoReconnect skip: screen off or keyguard locked, hold isBreakByHomeKey");
                // Returns without clearing isBreakByHomeKey, so the screen-on or unlock receiver
                // can still reconnect later.
                return false;
            }

            // Cleared before the attempt, so a failed attempt is not repeated on the next return
            // to foreground.
            JConnectManager.isBreakByHomeKey = false;
            Timber.i("BackGroundAutoReconnect 云电脑Home暂离返回App 自动重连:" + activity);
            // 尝试连接
            if (mJConnectManager.attemptReConnect(activity)) {
                // 重连成功后隐藏悬浮球
                mFloatViewManager.hide(activity);
                return true;
            }
        }
        return false;
   }

   /**
    * 监听亮屏/解锁：在 USER_PRESENT / SCREEN_ON(延迟3s) 时机再触发一次自动重连作为兜底。
    */
   private void registerScreenReturnReceiver() {
       android.content.IntentFilter filter = new android.content.IntentFilter();
       filter.addAction(Intent.ACTION_SCREEN_ON);
       filter.addAction(Intent.ACTION_USER_PRESENT);
       registerReceiver(new BroadcastReceiver() {
           @Override
           public void onReceive(Context context, Intent intent) {
               // USER_PRESENT means unlock is done, so it retries at once. SCREEN_ON waits 3000 ms
               // on the main looper so a keyguard that is still up can settle. If both fire, the
               // first to pass clears the flag and the second returns early.
               final String action = intent.getAction();
               if (Intent.ACTION_USER_PRESENT.equals(action)) {
                   // 解锁完成，立即尝试重连
                   tryAutoReconnectAfterScreenReady("USER_PRESENT");
               } else {
                   // SCREEN_ON 时延迟一会儿再判定
                   new Handler(Looper.getMainLooper()).postDelayed(
                           () -> tryAutoReconnectAfterScreenReady("SCREEN_ON"), 3000);
               }
           }
       }, filter);
   }

   /**
    * Same gate as back2CloudPcOnForeground without the activity type check, since no resumed
    * activity is involved.
    */
   private void tryAutoReconnectAfterScreenReady(String from) {
        if (!JConnectManager.isBreakByHomeKey
                || !JConnectManager.isReConnect2JiActivity
                || mJPresenter.IsJiActivityLive) {
            return;
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Unlike the foreground path, a null PowerManager counts as not ready here.
        if (pm == null || !pm.isInteractive() || (km != null && km.isKeyguardLocked())) {
            Timber.i("BackGroundAutoReconnect " + from + " skip: screen not ready");
            return;
        }
        // The flag is cleared before the top activity is looked up. If lookup fails or returns
        // null, no attempt is made and this break is not retried.
        JConnectManager.isBreakByHomeKey = false;
        Activity top = null;
        try {
            top = ActivityUtils.getTopActivity();
        } catch (Throwable ignore) {}
        Timber.i("BackGroundAutoReconnect 亮屏/解锁自动重连(" + from + "):" + top);
        if (top != null && mJConnectManager.attemptReConnect(top)) {
            mFloatViewManager.hide(top);
        }
   }
}
