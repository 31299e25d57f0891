/*
 * Reacts to login outcomes and to session errors by deciding whether to give up or to retry the
 * login, and announces each decision as a JReLoginResult on EventBus. The class itself is
 * subscribed to EventBus, so ON_ERROR_MSG results reach handleErrorMsg and ON_LOGIN_FAILED results
 * end a running retry. On the retry path handleErrorMsg arms a 3-second timer that sets
 * isReLoginTimeOut if login has not succeeded, then schedules mReLoginRunnable on the app handler,
 * which closes the socket and calls autoLogin. The static flags are shared with JLoginManager and
 * with later calls, so they carry the retry state between errors.
 */
package cn.soltenex.android.ji.core.manager;

import android.os.SystemClock;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.JPersenter;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pellerel.xframe.util.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JReLoginManager implements JPersenter.JSocketCloseListener {

	/**
	 * Built eagerly when the class is first initialized, so JiLibApplication.mJPresenter must
	 * already exist at that moment for registerListener to succeed.
	 */
	private static JReLoginManager inst = new JReLoginManager();
	public static JReLoginManager instance() {
		return inst;
	}
	private JReLoginManager(){
		registerListener();
	}

	private void registerListener(){
		EventBus.getDefault().register(this);
		JiLibApplication.mJPresenter.addJSocketCloseListener(this);
	}

	/**
	 * True while a retry cycle is underway; it also decides whether a new error arms a fresh
	 * 3-second timer.
	 */
	public static boolean isReloging = false;
	/**
	 * Set by an "already logged in elsewhere" or wrong-password message, and from then on keeps
	 * handleErrorMsg out of the retry branch.
	 */
	public static volatile boolean isOtherLogin = false;
	public static boolean isSocketReConnect = false;
	/**
	 * Once true, mReLoginRunnable stops calling autoLogin, and retry is refused unless JiActivity
	 * is alive.
	 */
	public static volatile boolean isStopReLogin = false;
	public static volatile  boolean isReLoginTimeOut = false;
	public static volatile  long reLoginStartTime = 0;

	/**
	 * POSTING runs the handler on whichever thread posted the result, so the static flags can be
	 * written from that thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onLoginResult(JLoginManager.JLoginResult result){
		Timber.d("onLoginResult # "+ result.event.name());
		switch (result.event) {

			case ON_ERROR_MSG:{
				Timber.d("isEverLogin :: %s" , JLoginManager.isEverLogin);

				// Reacts only after a prior successful login and only outside the remote process.
				if (JLoginManager.isEverLogin && !JiLibApplication.isRemoteApp()) {
					handleErrorMsg((String) result.data.get("msg"));
				}
			}
			break;

			case ON_LOGIN_FAILED:
				if (isReloging) { //只处理重连中的登录失败，放弃重连
					Timber.i("relogin terminal failed, give up");
					isReloging = false;
					// Setting this makes any mReLoginRunnable still queued do nothing.
					isStopReLogin = true;
					String msg = "重连失败，请重新登录";
					if (result.data != null) {
						if (result.data.get("msg") != null) {
							msg = (String)result.data.get("msg");
						}
					}
					EventBus.getDefault().post(new JReLoginResult(JReLoginResult.ReLoginEvent.RE_LOGIN_FAILED, msg));
				}
				break;

		}
	}

	@Override
	public void onJSocketClose() {
		Timber.e("(LocalSocket) onJSocketClose .....");
		Timber.i("(LocalSocket) SOCKET_CLOSE 重启App");
		ToastUtils.showLong("SOCKET_CLOSE 重启App");
		AppUtils.relaunchApp(true);
	}

	@Override
	public void onJSocketCloseReboot() {
		Timber.e("(LocalSocket) onJSocketCloseReboot .....");
		JiLibApplication.mJPresenter.reStart(false);
		EventBus.getDefault().post(new JReLoginResult(JReLoginResult.ReLoginEvent.RE_LOGIN_JNI_SOCKET_CLOSE_REBOOT, "RE_LOGIN_JNI_SOCKET_CLOSE"));
	}

	/**
	 * 处理ErrorMsg（进行掉线重连）
	 */
	public void handleErrorMsg(String msg) {
		Timber.d("handleErrorMsg # "+msg);
		Timber.d("handleErrorMsg # "+ JiLibApplication.mLoginFailMsg.contains(msg));
		if (msg==null){
			return;
		}
		// 对以下进行退出处理
		if (msg.equals("连接失败") || msg.equals("decode_failed")) {
			JiLibApplication.mJPresenter.requestManualBreak();
		}

		// 以下消息视为退出，不进行重连
		if (msg.equals("decode_failed") ||
				msg.equals("svc_stop") ||
				msg.equals("svc_manual_break") ||
				msg.equals("DR_WAIT_TIMEOUT") ||
				msg.equals("DR_LOGOUT")) {
			isReloging = false;
			Timber.d("ErrorMsg JiOut....");
			EventBus.getDefault().post(new JReLoginResult(JReLoginResult.ReLoginEvent.RE_LOGIN_EVENT_JOUT, msg));
		} else if (msg.equals("此账号已经在别处登录！") || msg.equals("密码错误")) {
			isReloging = false;
			//标记 别处登陆过
			isOtherLogin = true;
			JLoginManager.isEverLogin = false;
			//停止自动重连
			JiLibApplication.mAppHandler.removeCallbacks(mReLoginRunnable);
			EventBus.getDefault().post(new JReLoginResult(JReLoginResult.ReLoginEvent.RE_LOGIN_FAILED, msg));
		} else if (JiLibApplication.mLoginFailMsg.contains(msg) && !isOtherLogin) {
			// With no stored login flag, the method returns without posting any result.
			if (!SPUtil.getIsLogin()){
				return;
			}
			Timber.d("准备进行重连（isStopReLogin:"+ isStopReLogin+"）");
			Timber.d("准备进行重连（isReloging:"+ isReloging+"）");
			Timber.d("准备进行重连（isReLoginTimeOut:"+ isReLoginTimeOut+"）");
			// IsJiActivityLive overrides both stop flags, so retries continue for as long as that
			// activity is alive.
			if ((!isStopReLogin && !isReLoginTimeOut)|| JiLibApplication.mJPresenter.IsJiActivityLive) {
				// The timer is armed only by the first error of a cycle. Example: an error at t=0
				// arms it and a second error at t=1 s does not, so at t=3 s isReLoginTimeOut
				// becomes true if login still failed, and the next error goes to the failure
				// branch.
				if (!isReloging) {
					JiLibApplication.mAppHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Timber.i("Login time out task mIsLoginSuccess:"+ JLoginManager.mIsLoginSuccess);
							if (!JLoginManager.mIsLoginSuccess) {
								isReLoginTimeOut = true;
							}
						}
					},3000);
				}
				isReloging = true;
				Timber.d("没有超过3秒 准备开始重连");
				// Removing before posting keeps at most one pending attempt, so a burst of errors
				// yields one autoLogin.
				JiLibApplication.mAppHandler.removeCallbacks(mReLoginRunnable);
				JiLibApplication.mAppHandler.postDelayed(mReLoginRunnable,1);
				reLoginStartTime = SystemClock.uptimeMillis();
				EventBus.getDefault().post(new JReLoginResult(JReLoginResult.ReLoginEvent.RE_LOGIN_ING, msg));
			} else {
				Timber.d("重连超过3秒 失败 ");
				// Clears the timeout so the flag does not linger, while isStopReLogin keeps later
				// errors from retrying.
				isReLoginTimeOut = false;
				isReloging = false;
				isStopReLogin = true;
				EventBus.getDefault().post(new JReLoginResult(JReLoginResult.ReLoginEvent.RE_LOGIN_FAILED, msg));
			}

		} else {
			isReloging = false;
			Timber.d("ErrorMsg 不进行重连处理....");
			EventBus.getDefault().post(new JReLoginResult(JReLoginResult.ReLoginEvent.RE_LOGIN_NO_HANDLE, msg));
		}
	}

	public static  Runnable mReLoginRunnable = new Runnable() {
		@Override
		public void run() {
			Timber.d("mReLoginRunnable （mIsLoginSuccess:"+ JLoginManager.mIsLoginSuccess+" isStopReLogin:"+isStopReLogin+"）");
			// Skips when login already succeeded or retry was stopped, and then clears
			// isReLoginTimeOut so the next cycle starts fresh.
			if (!JLoginManager.mIsLoginSuccess && !isStopReLogin) {
				Timber.d("真正开始进行重连..");
				JiLibApplication.mJPresenter.requestCloseSocket();
				// autoLogin gets true in the main process and false in the remote one.
				JiLibApplication.mJLoginManager.autoLogin(JiLibApplication.isRemoteApp() ? false: true);
			} else {
				isReLoginTimeOut = false;
			}
		}
	};


	public static class JReLoginResult {
		public ReLoginEvent event;
		public String msg;

		public JReLoginResult(ReLoginEvent event, String msg) {
			this.event = event;
			this.msg = msg;
		}

		public enum ReLoginEvent {
			//重连 事件
			RE_LOGIN_FAILED,
			RE_LOGIN_OTHER_LOGINED,
			RE_LOGIN_ING,
			RE_LOGIN_NO_HANDLE,
			RE_LOGIN_EVENT_JOUT,
			RE_LOGIN_JNI_SOCKET_CLOSE,
			RE_LOGIN_JNI_SOCKET_CLOSE_REBOOT
		}
	}
}
