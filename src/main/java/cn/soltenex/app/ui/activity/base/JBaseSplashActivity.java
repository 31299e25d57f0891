/*
 * Drives the splash screen from SDK setup to the first real screen. initData waits for the user
 * agreement, then initSdk builds the app-wide SDK helpers and sets a minimum display time. It then
 * polls until the socket has reported a result. On the normal path mInitInfoTask waits for the
 * engine to load, then either defers login or starts auto-login; login events in onEvent set
 * isInitOK. doGoTask runs no earlier than the minimum time and repeats until isInitOK, then
 * navigates once. A 30-second watchdog offers retry or relaunch, and pause and resume cancel and
 * re-arm the pending jump.
 */
package cn.soltenex.app.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiEngineModel;
import cn.soltenex.android.ji.core.manager.JBurialManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;
import cn.soltenex.android.ji.core.manager.JUserAccountManager;
import cn.soltenex.android.util.JNetCheckUtil;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.util.SplashPreloader;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.pay.wx.WXShareUtil;
import com.pellerel.xframe.util.SPUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class JBaseSplashActivity extends JBaseActivity {
	/** 启动入口传入：为 true 时进首页后后台补登录 */
	public static final String EXTRA_STARTUP_AUTO_LOGIN = "extra_startup_auto_login";

	/**
	 * Written by mInitInfoTask, which can run on the Timer thread, and by onEvent; read by
	 * doGoTask and the watchdog on the main thread. That is why it is volatile.
	 */
	private volatile boolean isInitOK;
	/**
	 * Set by the ON_ERROR_MSG event; the next doGoTask run clears it and stops without navigating
	 * or reposting itself.
	 */
	private volatile boolean isOnError;
	protected static final long MIN_SPLASH_MS     = 1800L;

	/** 启动最小等待时长（精简版，毫秒） */
	protected static final long MIN_MINIMAL_MS = 1000L;

	/**
	 * A no-argument Handler binds to the thread that builds the activity, the main thread, so
	 * every task posted on it runs on the UI thread.
	 */
	private final Handler mHandler = new Handler();

	/** 已登录过时，进入主界面后再触发自动登录 */
	private boolean mAutoLoginDeferred;

	/**
	 * 30 秒初始化硬超时看门狗：
	 * <p>启动后 30s 内若 isInitOK 仍未置位，弹「重试 / 重启」对话框，给用户找回控制权的机会。
	 */
	private final Runnable mInitFailWatchdog = new Runnable() {
		@Override
		public void run() {
			if (isInitOK) { return; }
			Timber.i("30s init watchdog fire # isInitOK=false");
			dismissProgress();
			JNetCheckUtil.getNetworkFailTipAsync(new Utils.Consumer<String>() {
				@Override
				public void accept(String tip) {
					// The tip arrives asynchronously, so init may have finished or the activity
					// may be closing by then; either case skips the dialog.
					if (isInitOK || isFinishing() || isDestroyed()) { return; }
					String content = (tip == null) ? "初始化失败，请重试或重启App" : tip;
					JDialogManager.showConfirmDialog(JBaseSplashActivity.this, "温馨提示",
							content, "重试", "重启",
							new ConfirmDialog.CallBack() {
								@Override
								public void onCancel() {
									AppUtils.relaunchApp(true);
								}
								@Override
								public void onConfirm() {
									retryInit();
								}
							});
				}
			});
		}
	};

	/**
	 * 用户在启动等待期点「重试」后调用：再触发一次 autoLoginWithBackGroundKilled，并重新计时看门狗。
	 */
	private void retryInit() {
		// Retry reports stage 4, starts the login again and restarts the full 30 seconds before
		// the watchdog can fire again.
		if (isFinishing() || isDestroyed()) { return; }
		onSplashStage(4);
		JiLibApplication.mJLoginManager.autoLoginWithBackGroundKilled();
		armInitFailWatchdog();
	}

	/**
	 * Only start() creates these, and stopTask() cancels and clears them.
	 */
	TimerTask task;
	Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JiLibApplication.getInstance().setAppStatus(0);
	}
	
	@Override
	protected void initViewSetting() {
	}

	@Override
	protected String getTitleTxt() {
		return null;
	}

	@Override
	protected void initData() {
		// Without agreement nothing more starts here; initSdk stays public for a later call.
		if (!SPUtil.isUseAgree()) {
			onShowUseAgreeDialog();
			return;
		}
		initSdk();
	}

	/** 最小等待时长：true 用 1800ms 完整版，false 用 1000ms */
	protected boolean isFullSplashAnim() {
		return true;
	}

	public void initSdk() {
		JiLibApplication.mJBurialManager = JBurialManager.instance();
		JiLibApplication.mJLogManager.init();
		JiLibApplication.mWXLoginUtil=new WXLoginUtil(JiLibApplication.WX_APP_ID,JiLibApplication.WX_APP_SECRET);
		JiLibApplication.mQQLoginUtil=new QQLoginUtil(JiLibApplication.QQ_APP_ID);
		JiLibApplication.mWxShareUtil = new WXShareUtil(JiLibApplication.WX_APP_ID);
		CrashReport.initCrashReport(getApplicationContext(), JiLibApplication.BUGLY_ID, false);

		// Flags reset before the minimum-wait gate is armed, so an earlier success cannot carry
		// over.
		isInitOK = false;
		mInitStarted = true;
		// 最小等待时长到达前不跳转
		onSplashStage(0);
		final boolean fullSplash = isFullSplashAnim();
		final long minMin = fullSplash ? MIN_SPLASH_MS : MIN_MINIMAL_MS;
		// Example: with uptime 10000 and the full animation, the jump may happen no earlier than
		// 11800. doGoTask is then posted about 1800 ms out.
		mGoNotBeforeElapsed = SystemClock.uptimeMillis() + minMin;
		armDoGoTask(mGoNotBeforeElapsed - SystemClock.uptimeMillis());
		Timber.i("initSdk  isJSocketCloseReboot:"+JiEngineModel.isJSocketCloseReboot);
		Timber.i("initSdk  hasJSocketConnectResult:"+JiEngineModel.hasJSocketConnectResult);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Timber.i("initSdk Runnable 1 hasJSocketConnectResult:"+JiEngineModel.hasJSocketConnectResult);
				// Reposts itself every 100 ms until the socket has produced a result; only then
				// does it choose a branch.
				if(!JiEngineModel.hasJSocketConnectResult){
					mHandler.postDelayed(this, 100);
					return;
				}
				Timber.i("initSdk Runnable 2 hasJSocketConnectResult:"+JiEngineModel.hasJSocketConnectResult);
				if(JiEngineModel.isJSocketCloseReboot){
					// ping 本机回环地址：通则重启 App，不通则定时重试
					NetworkUtils.isAvailableByPingAsync("127.0.0.1", new Utils.Consumer<Boolean>() {
						@Override
						public void accept(Boolean aBoolean) {
							Timber.i("isAvailableByPingAsync aBoolean:"+aBoolean);
							if(aBoolean){
								AppUtils.relaunchApp(true);
							}else{
								start();
							}
						}
					});
				}else{
					// Runs once inline on the main thread; if the engine is not ready it
					// reschedules itself on the app handler. The watchdog is armed here.
					mInitInfoTask.run();
					armInitFailWatchdog();
				}
			}
		});
	}

	/** 启动 30s 后看门狗：若仍未 isInitOK 则弹「重试 / 重启」对话框 */
	private void armInitFailWatchdog() {
		// Removing first keeps only one watchdog pending and restarts its 30 seconds on every
		// call.
		mHandler.removeCallbacks(mInitFailWatchdog);
		mHandler.postDelayed(mInitFailWatchdog, 30000L);
	}

	Runnable mInitInfoTask = new Runnable() {
		@Override
		public void run() {
			onSplashStage(1);
			if(JiLibApplication.mJPresenter.mEngineModel.isEngineLoaded){
				Timber.d("Splash 检测到 引擎加载完成 ok");
				// Any earlier login with a known type skips waiting for login. isInitOK is set at
				// once, so doGoTask leaves as soon as the minimum time ends.
				if (SPUtil.getIsLogin() && SPUtil.getLoginType() != -1) {
					// 已登录过：不等登录即可进首页，进首页后再补登
					Timber.d("Splash 自动登录转后台：进首页后再登录");
					mAutoLoginDeferred = true;
					onSplashStage(3);
					isInitOK = true;
					// Clears every pending callback and message on the shared app handler,
					// including any queued retry of this task.
					JiLibApplication.mAppHandler.removeCallbacksAndMessages(null);
				} else {
					onSplashStage(2);
					// This branch does not set isInitOK; that waits for a success event in
					// onEvent.
					if (JLoginManager.mCurrentState == JLoginManager.JLoginState.STATE_SUCCESS) {
						JiLibApplication.mJLoginManager.autoLoginWithBackGroundKilled();
					} else {
						JiLibApplication.mJLoginManager.autoLogin();
					}
					JiLibApplication.mAppHandler.removeCallbacksAndMessages(null);
				}
			}else{
				Timber.d("Splash 检测到 引擎未加载完成 200毫秒后重试");
				JiLibApplication.mAppHandler.postDelayed(this, 200);
			}
		}
	};

	void start() {
		// Runs on the Timer thread every 1000 ms, starting now. If the reboot flag is still set,
		// it clears it, shows the exit or relaunch dialog on the UI thread and stops the timer.
		// Otherwise each tick runs mInitInfoTask.
		task = new TimerTask() {
			@Override
			public void run() {
				Timber.d("start TimerTask isJSocketCloseReboot:"+JiEngineModel.isJSocketCloseReboot);
				if(JiEngineModel.isJSocketCloseReboot){
					JiEngineModel.isJSocketCloseReboot=false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JDialogManager.showConfirmDialog(JBaseSplashActivity.this, "温馨提示",
									"未授予网络权限，请开启后重试",
									"退出", "重启",
									new ConfirmDialog.CallBack() {
										@Override
										public void onCancel() {
											AppUtils.exitApp();
										}
										@Override
										public void onConfirm() {
											AppUtils.relaunchApp(true);
										}
									});
							stopTask();
						}
					});

				}else{
					mInitInfoTask.run();
				}
			}
		};
		timer = new Timer();
		timer.schedule(task, 0l, 1000);

	}
	
	/**
	 * Repeated calls do nothing once both fields are null.
	 */
	void stopTask(){
		if (task != null){
			task.cancel();
			task = null;
		}
		if(timer !=null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Timber.d("onDestroy");
		// Drops all pending main-handler work: the socket poll, the watchdog and doGoTask.
		mHandler.removeCallbacksAndMessages(null);
		dismissProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onSplashPause();
		// Only the Timer and doGoTask stop here; the watchdog and the socket poll stay queued.
		stopTask();
		mHandler.removeCallbacks(doGoTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onSplashResume();
		// Re-arms with the time still left, clamped at zero. Example: a limit of 11800 gives 800
		// ms at uptime 11000 and 0 at 12500. Nothing is armed if init never started or navigation
		// already happened.
		if (mInitStarted && !mHasNavigated && !isFinishing() && !isDestroyed()) {
			long delay = Math.max(0L, mGoNotBeforeElapsed - SystemClock.uptimeMillis());
			armDoGoTask(delay);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	// ==== 启动期最小等待门 ====
	private boolean mInitStarted;
	private boolean mHasNavigated;
	private long mGoNotBeforeElapsed;

	protected Runnable doGoTask = new Runnable() {
		@Override
		public void run() {
			// Clears any duplicate so only this run's own follow-up can be queued.
			mHandler.removeCallbacks(doGoTask);
			if (isOnError) {
				isOnError = false;
				return;
			}
			Timber.d("doGoTask do go "+SPUtil.getIsLogin()+" "+isInitOK+" "+JiLibApplication.mJPresenter.isPing+" "+JSpeedMeasureManager.mSpeedMeasurementCompleted);
			if (isInitOK) {
				Timber.d("doGoTask do go Init OK");
				finishSplash();
			} else {
				Timber.d("doGoTask do go not isInit OK");
				onInitWaiting();
				// Until init succeeds, this shows progress and checks again every 500 ms, with no
				// upper limit.
				mHandler.postDelayed(this, 500);
			}
		}
	};

	private void finishSplash() {
		// mHasNavigated makes finishSplash take effect only once, even if doGoTask and skipMinWait
		// race.
		if (mHasNavigated) {
			return;
		}
		mHasNavigated = true;
		mHandler.removeCallbacks(doGoTask);
		dismissProgress();
		// Subclasses may delay the jump, for example until an animation ends; the default runs
		// goMain at once.
		onSplashFinish(this::goMain);
	}

	private void armDoGoTask(long delayMs) {
		mHandler.removeCallbacks(doGoTask);
		mHandler.postDelayed(doGoTask, delayMs);
	}

	/** 跳过剩余的最小等待时长 */
	protected void skipMinWait() {
		if (!mInitStarted || mHasNavigated) {
			return;
		}
		// Zeroing the limit also makes a later onResume compute a delay of 0.
		mGoNotBeforeElapsed = 0L;
		armDoGoTask(0L);
	}

	/** 初始化未完成时显示进度提示 */
	protected void onInitWaiting() {
		showProgress("正在初始化", false);
	}

	protected abstract void onShowUseAgreeDialog();

	protected void onSplashStage(int stage) {
	}

	protected void onSplashPause() {
	}

	protected void onSplashResume() {
	}

	/**
	 * 进首页时回调，默认直接执行 goMain。
	 */
	protected void onSplashFinish(Runnable goMain) {
		goMain.run();
	}

	/**
	 * mAutoLoginDeferred 为 true 时先进主界面，并带上 EXTRA_STARTUP_AUTO_LOGIN 以便之后再登录。
	 */
	protected void goMain() {
		// The deferred case opens the main screen with the auto-login extra. Otherwise the path
		// depends on whether a login type is recorded: -1 means never logged in.
		if (mAutoLoginDeferred) {
			Bundle extras = new Bundle();
			extras.putBoolean(EXTRA_STARTUP_AUTO_LOGIN, true);
			go2Activity(JMainActivity.class, extras, true);
			return;
		}
		if(JLoginManager.mCurrentLoginType==-1){
			// 未登录过
			go2MainMode1();
		} else {
			go2MainMode2();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(JLoginManager.JLoginResult result) {
		Timber.i("JLoginResult :" + result.event);
		switch (result.event) {
			case ON_ERROR_MSG:
				String msg = (String) result.data.get("msg");
				Timber.d("onErrorMessage : %s", msg);
				// Only that disconnect message goes without a toast. Every error cancels doGoTask,
				// marks isOnError, clears the stored login flag and opens login.
				if(!msg.equals("与服务器的连接已断开!")){
					toastMsg(msg);
				}
				mHandler.removeCallbacks(doGoTask);
				isOnError=true;
				SPUtil.setIsLogin(false);
				dismissProgress();
				go2Login();
				break;
			// isInitOK stays false here, so doGoTask keeps polling and the watchdog can still
			// fire.
			case ON_NO_CAN_USE_CONFIG:
				toastMsg("没有可用配置");
				dismissProgress();
				break;
			case ON_SMS_CODE_LOGIN_FAILED:
			case ON_GET_TOKEN_FAILED:
			case ON_LOGIN_FAILED:
				// 失败时若带有 msg 则提示用户
				if (result.data != null) {
					String loginMsg = (String) result.data.get("msg");
					if (loginMsg != null && !loginMsg.isEmpty()) {
						toastMsg(loginMsg);
					}
				}
				go2Login();
				break;
			case ON_CONFIG_SUCCESS:
			case ON_GET_TOKEN_SUCCESS:
			case ON_SUCCESS:
				// Any of these three events marks init done; navigation still waits for the next
				// doGoTask run.
				isInitOK=true;
				// 启动游戏缓存预热
				SplashPreloader.preload(getApplicationContext());
				onSplashStage(3);
				break;
		}
	}

	public void go2Login() {
		Timber.d("go2Login....");
		go2Activity(JLoginActivity.class, null,true);
	}

	public void go2MainMode1() {
		Timber.d("go2MainMode1....");
		go2Activity(JMainActivity.class, null,true);
	}

	public void go2MainMode2() {
		Timber.d("go2MainMode2....");
		// On the UI thread this records the login time and loads the password from stored accounts
		// when it is null. It saves credentials and third-party ids before opening the main
		// screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JLoginManager.LoginTime=System.currentTimeMillis();
				if (JPersenter.mPwd==null){
					JPersenter.mPwd=JUserAccountManager.queryLogin(JPersenter.mAccount);
				}
				SPUtil.setIsLogin(true);
				SPUtil.setUserAccount(JPersenter.mAccount);
				SPUtil.setUserPwd(JPersenter.mPwd);

				SPUtil.setWxuid(WXLoginUtil.mUnionid);
				SPUtil.setQQuid(QQLoginUtil.mQQUid);

				GlobalData.loginSuccessToastTime=System.currentTimeMillis();

				go2Activity(JMainActivity.class, null,true);

			}
		});

	}
}
