/*
 * Drives a one-click restart of the remote side as a state machine, posting a JRestartResult on
 * EventBus at each step. A local run starts in start(): it waits for the direct channel, sends
 * {"packid":15}, and then needs onSendResult(true), an ack, a begin, a disconnect and a reconnect
 * to reach Completed. Ack or begin packets that arrive while no run is waiting start an external
 * run, which needs only ack, disconnect and reconnect. A 10-minute timeout fails any run, and a
 * reconnect poll every 6 seconds runs while the channel is down. Every state change happens under
 * the instance lock, and the runnables run on JiLibApplication.mAppHandler.
 */
package cn.soltenex.android.ji.core.manager;

import android.app.Activity;
import android.os.SystemClock;

import cn.soltenex.android.JiLibApplication;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 一键重启状态机。
 *
 * 重启等待期间 {@link #isSuppressConnectBusiness()} 返回 true。
 */
public class JRestartManager {

	/** 重启完成后的两分钟窗口 */
	private static final long POST_COMPLETE_LOCK_WINDOW_MS = 2 * 60_000;
	/** 重启完成时刻（elapsedRealtime），0 表示未完成 */
	public static volatile long completedAtElapsed = 0;

	/**
	 * Reads the volatile field once so the check and the subtraction use the same value. Example:
	 * completed at 100000 ms and now 200000 ms gives 100000 < 120000, so the result is true.
	 */
	public static boolean isInPostRestartWindow() {
		long at = completedAtElapsed;
		return at > 0 && SystemClock.elapsedRealtime() - at < POST_COMPLETE_LOCK_WINDOW_MS;
	}
	private static final long RECONNECT_INTERVAL_MS = 6_000;
	private static final long RESTART_TIMEOUT_MS = 600_000;

	public enum RestartState {
		Idle,
		WaitingForChannel,
		CommandSent,
		AckSeen,
		BeginSeen,
		DisconnectSeen,
		Completed,
		Failed
	}

	public enum JRestartEvent {
		STARTED,
		COMMAND_SENT,
		ACK_RECEIVED,
		BEGIN_RECEIVED,
		DISCONNECT_SEEN,
		COMPLETED,
		FAILED,
		CANCELLED
	}

	public static class JRestartResult {
		public final JRestartEvent event;
		public final String msg;

		public JRestartResult(JRestartEvent event, String msg) {
			this.event = event;
			this.msg = msg;
		}
	}

	private static final JRestartManager inst = new JRestartManager();

	public static JRestartManager instance() {
		return inst;
	}

	private JRestartManager() {
	}

	private RestartState mState = RestartState.Idle;
	private WeakReference<Activity> mTriggerActivity;
	private boolean mCommandSent;
	private boolean mAckSeen;
	private boolean mBeginSeen;
	private boolean mDisconnectSeen;
	/**
	 * Set once the command is handed to the presenter and cleared by onSendResult, so a channel
	 * reconnect in between does not send a second command.
	 */
	private boolean mSendInFlight;
	/**
	 * Marks a run started by service packets rather than by start(), which changes the completion
	 * rule in onChannelConnected.
	 */
	private boolean mExternal;
	private volatile boolean mChannelUp = false;
	private final Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			fail("重启超时，请稍后重试");
		}
	};
	/**
	 * Guards against posting mReconnectRunnable twice, and cleanupLocked resets it together with
	 * removing the callback.
	 */
	private boolean mReconnectScheduled = false;
	private final Runnable mReconnectRunnable = new Runnable() {
		@Override
		public void run() {
			boolean keep;
			// The tick runs under the lock, but the repost happens after it is released.
			synchronized (JRestartManager.this) {
				keep = doReconnectTickLocked();
			}
			if (keep) {
				JiLibApplication.mAppHandler.postDelayed(this, RECONNECT_INTERVAL_MS);
			} else {
				synchronized (JRestartManager.this) {
					mReconnectScheduled = false;
					// Rechecks under the lock in case the state changed after the tick, and
					// restarts the poll if the run is still waiting with the channel down.
					if (isWaitingRestartLocked() && !mChannelUp) {
						mReconnectScheduled = true;
						JiLibApplication.mAppHandler.postDelayed(this, RECONNECT_INTERVAL_MS);
					}
				}
			}
		}
	};

	public synchronized boolean isWaitingRestart() {
		return isWaitingRestartLocked();
	}

	private boolean isWaitingRestartLocked() {
		// Any state other than Idle, Completed or Failed counts as an active run.
		return mState != RestartState.Idle && mState != RestartState.Completed && mState != RestartState.Failed;
	}

	/** 重启等待期间返回 true，供业务入口跳过连接处理 */
	public synchronized boolean isSuppressConnectBusiness() {
		return isWaitingRestartLocked();
	}

	public void start(Activity activity) {
		JRestartEvent event;
		synchronized (this) {
			if (isWaitingRestartLocked()) {
				Timber.i("Restart: already waiting, ignore duplicate confirm");
				return;
			}
			// 本地引擎 socket 未连接时直接失败
			if (!JiLibApplication.mJPresenter.mEngineModel.ipInst.connected()) {
				Timber.i("Restart: local engine socket dead");
				notifyFailedLocked("本地引擎未就绪，请退出云电脑后重试");
				return;
			}
			mTriggerActivity = activity != null ? new WeakReference<Activity>(activity) : null;
			mCommandSent = false;
			mAckSeen = false;
			mBeginSeen = false;
			mDisconnectSeen = false;
			mSendInFlight = false;
			// Clears any earlier completion time, which ends the post-restart window for the new
			// run.
			completedAtElapsed = 0;
			mState = RestartState.WaitingForChannel;
			Timber.i("Restart: waiting for direct channel");
			JiLibApplication.mAppHandler.removeCallbacks(mTimeoutRunnable);
			JiLibApplication.mAppHandler.postDelayed(mTimeoutRunnable, RESTART_TIMEOUT_MS);
			// Sends at once if the channel is already up, otherwise waits for onChannelConnected
			// while the reconnect poll runs.
			if (mChannelUp) {
				sendRestartCommandOnceLocked();
			} else {
				ensureReconnectRunningLocked();
			}
			event = JRestartEvent.STARTED;
		}
		// Posted after leaving the lock, so subscribers can call back into the manager.
		EventBus.getDefault().post(new JRestartResult(event, ""));
	}

	/** 仅在命令发出前可取消；命令已发出后需等待完成或超时。 */
	public boolean cancel() {
		boolean canCancel;
		synchronized (this) {
			canCancel = canCancelLocked();
			if (canCancel) {
				Timber.i("Restart: cancelled before command sent");
				cleanupLocked();
				mState = RestartState.Idle;
			}
		}
		if (canCancel) {
			EventBus.getDefault().post(new JRestartResult(JRestartEvent.CANCELLED, ""));
		}
		return canCancel;
	}

	public synchronized boolean canCancel() {
		return canCancelLocked();
	}

	private boolean canCancelLocked() {
		// Cancel is possible only before the command is confirmed sent.
		return mState == RestartState.WaitingForChannel && !mCommandSent;
	}

	public synchronized RestartState getState() {
		return mState;
	}

	public synchronized void onChannelConnected() {
		boolean extDone;
		boolean normDone;
		mChannelUp = true;
		Timber.i("Restart: direct channel connected");
		switch (mState) {
			case WaitingForChannel:
				if (!mCommandSent && !mSendInFlight) {
					sendRestartCommandOnceLocked();
				}
				break;
			case DisconnectSeen:
				// An external run completes on ack plus disconnect, and a local run also needs the
				// sent command and the begin packet.
				extDone = mExternal && mAckSeen && mDisconnectSeen;
				normDone = !mExternal && mCommandSent && mAckSeen && mBeginSeen && mDisconnectSeen;
				if (extDone || normDone) {
					Timber.i("Restart: reconnect success, restart completed");
					cleanupLocked();
					mState = RestartState.Completed;
					// Opens the 2-minute window checked by isInPostRestartWindow.
					completedAtElapsed = SystemClock.elapsedRealtime();
					EventBus.getDefault().post(new JRestartResult(JRestartEvent.COMPLETED, ""));
				}
				break;
			default:
				break;
		}
	}

	public synchronized void onChannelDisconnected() {
		mChannelUp = false;
		// A disconnect counts only after begin, or after ack in an external run, since earlier
		// drops are ordinary channel loss.
		if (mState == RestartState.BeginSeen || (mExternal && mState == RestartState.AckSeen)) {
			mDisconnectSeen = true;
			mState = RestartState.DisconnectSeen;
			Timber.i("Restart: disconnect seen after %s", mBeginSeen ? "begin" : "ack(external)");
			EventBus.getDefault().post(new JRestartResult(JRestartEvent.DISCONNECT_SEEN, ""));
			ensureReconnectRunningLocked();
		} else if (mState == RestartState.WaitingForChannel) {
			ensureReconnectRunningLocked();
		}
	}

	public synchronized void onServicePacketAck() {
		// An ack with no run waiting, including after Completed or Failed, starts an external run.
		if (!isWaitingRestartLocked()) {
			startExternalLocked(false);
			return;
		}
		// Accepted only once the command is sent, so an ack in WaitingForChannel is ignored.
		if (mState == RestartState.CommandSent || mState == RestartState.AckSeen
				|| mState == RestartState.BeginSeen || mState == RestartState.DisconnectSeen) {
			mAckSeen = true;
			mState = RestartState.AckSeen;
			Timber.i("Restart: ack received, packetId=8");
			EventBus.getDefault().post(new JRestartResult(JRestartEvent.ACK_RECEIVED, ""));
		}
	}

	public synchronized void onServicePacketBegin() {
		if (!isWaitingRestartLocked()) {
			startExternalLocked(true);
			return;
		}
		if (mState == RestartState.CommandSent || mState == RestartState.AckSeen
				|| mState == RestartState.BeginSeen || mState == RestartState.DisconnectSeen) {
			// A begin implies the ack, so both flags are set even if no ack arrived.
			mAckSeen = true;
			mBeginSeen = true;
			mState = RestartState.BeginSeen;
			Timber.i("Restart: begin received, packetId=14");
			JiLibApplication.mJPresenter.notifySvcAgentRestart();
			EventBus.getDefault().post(new JRestartResult(JRestartEvent.BEGIN_RECEIVED, ""));
		}
	}

	private void startExternalLocked(boolean seenBegin) {
		Timber.i("Restart: external restart signal # begin=" + seenBegin);
		mTriggerActivity = null;
		mCommandSent = false;
		mSendInFlight = false;
		mAckSeen = true;
		mBeginSeen = seenBegin;
		mDisconnectSeen = false;
		mExternal = true;
		completedAtElapsed = 0;
		// The packet has just arrived over the channel, so the channel is treated as up.
		mChannelUp = true;
		mState = seenBegin ? RestartState.BeginSeen : RestartState.AckSeen;
		JiLibApplication.mAppHandler.removeCallbacks(mTimeoutRunnable);
		JiLibApplication.mAppHandler.postDelayed(mTimeoutRunnable, RESTART_TIMEOUT_MS);
		JiLibApplication.mJPresenter.notifySvcAgentRestart();
		ensureReconnectRunningLocked();
		EventBus.getDefault().post(new JRestartResult(JRestartEvent.STARTED, ""));
	}

	public synchronized void onSendResult(boolean sent) {
		if (!isWaitingRestartLocked()) {
			return;
		}
		// Late or duplicate send results are ignored once the state has left WaitingForChannel or
		// the command is marked sent.
		if (mState != RestartState.WaitingForChannel || mCommandSent) {
			return;
		}
		mSendInFlight = false;
		if (sent) {
			mCommandSent = true;
			mState = RestartState.CommandSent;
			Timber.i("Restart: command sent, packid=15");
			JiLibApplication.mJPresenter.notifySvcAgentRestart();
			EventBus.getDefault().post(new JRestartResult(JRestartEvent.COMMAND_SENT, ""));
		} else {
			// 发送失败视为通道不可用，进入重连循环重试
			Timber.i("Restart: direct channel send failed, retry waiting");
			// Marking the channel down lets the next onChannelConnected resend, because
			// mSendInFlight is now false.
			mChannelUp = false;
			ensureReconnectRunningLocked();
		}
	}

	/** 等待期间的致命错误，立即以失败结束。 */
	public synchronized void onFatalError() {
		if (!isWaitingRestartLocked()) {
			return;
		}
		Timber.i("Restart: fatal error");
		notifyFailedLocked("重启失败，请稍后重试");
	}

	public synchronized void fail(String msg) {
		// A no-op when no run is waiting, so a timeout firing after completion or cancel does
		// nothing.
		if (!isWaitingRestartLocked()) {
			return;
		}
		Timber.i("Restart: timeout / fail # %s", msg);
		notifyFailedLocked(msg);
	}

	private void notifyFailedLocked(String msg) {
		cleanupLocked();
		mState = RestartState.Failed;
		EventBus.getDefault().post(new JRestartResult(JRestartEvent.FAILED, msg));
	}

	/**
	 * mCommandSent stays false here and only becomes true when onSendResult(true) arrives.
	 */
	private void sendRestartCommandOnceLocked() {
		mSendInFlight = true;
		Timber.i("Restart: send packid=15 via direct channel");
		JiLibApplication.mJPresenter.requestSendToGOperator("{\"packid\":15}");
	}

	private synchronized void ensureReconnectRunningLocked() {
		// Keeps a single pending poll and starts none once the run has ended.
		if (!isWaitingRestartLocked() || mReconnectScheduled) {
			return;
		}
		mReconnectScheduled = true;
		JiLibApplication.mAppHandler.postDelayed(mReconnectRunnable, RECONNECT_INTERVAL_MS);
	}

	// 返回 true 表示继续下一轮重连检查
	private boolean doReconnectTickLocked() {
		// Returning false ends the poll, once the channel is up or the run is over.
		if (!isWaitingRestartLocked() || mChannelUp) {
			return false;
		}
		// While JiActivity is alive the poll keeps running but makes no reconnect attempt.
		if (JiLibApplication.mJPresenter.IsJiActivityLive) {
			// JiActivity 存活时不主动重连
			return true;
		}
		Activity activity = mTriggerActivity != null ? mTriggerActivity.get() : null;
		if (activity != null && !activity.isFinishing()) {
			// The result is only logged, and polling continues until the channel connects, the run
			// ends, or the timeout fires.
			boolean ok = JiLibApplication.mJConnectManager.attemptReConnect(activity);
			Timber.i("Restart: reuse auto reconnect, attemptReConnect=%s", ok);
			return true;
		}
		Timber.i("Restart: trigger activity gone, wait engine self heal or timeout");
		return true;
	}

	/**
	 * Resets the flags and removes both runnables, but leaves mState, mChannelUp and
	 * mTriggerActivity alone, so callers set the next state themselves.
	 */
	private void cleanupLocked() {
		mCommandSent = false;
		mAckSeen = false;
		mBeginSeen = false;
		mDisconnectSeen = false;
		mSendInFlight = false;
		mExternal = false;
		mReconnectScheduled = false;
		JiLibApplication.mAppHandler.removeCallbacks(mTimeoutRunnable);
		JiLibApplication.mAppHandler.removeCallbacks(mReconnectRunnable);
	}
}
