/*
 * Hides recoverable disconnect error messages and, while they are hidden, retries login in the
 * background on a randomized timer posted to the app handler. interceptErrorMsg decides for each
 * message whether to start, continue or end this takeover. The posted mTick runnable checks the
 * ten-minute budget and the login flag, then either starts a relogin chain (close the socket, then
 * auto-login) or skips while a recent chain is still in flight. On timeout it posts one fallback
 * message, lets that message through interception once, and sets a give-up flag that only
 * onLoginSuccess clears.
 */
package cn.soltenex.android.ji.core.manager;

import android.os.SystemClock;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.JPersenter;

import com.pellerel.xframe.util.SPUtil;

import java.util.Random;

import timber.log.Timber;

/**
 * 断线时的静默重连:拦截可重连的断线提示，不显示给用户,
 * 每 10-20 秒(随机)在后台重连一次，最多持续 TOTAL_LIMIT_MS(10 分钟)。
 * 用户主动断开或被踢时停止接管。
 */
public class JSilentReLoginManager {

    // 单例
    private static final JSilentReLoginManager inst = new JSilentReLoginManager();
    /**
     * Eagerly created singleton; the private constructor keeps this the only instance.
     */
    public static JSilentReLoginManager instance(){return inst;}

    // 最短重连间隔 10s，随机附加 0-10s => 实际间隔 10-20s
    private static final long MIN_INTERVAL_MS = 10 * 1000L;
    /**
     * The +1 makes the random bound inclusive: nextInt(10001) yields 0 to 10000 ms.
     */
    private static final long RANDOM_EXTRA_MS = 10 * 1000L + 1;
    // 接管 10 分钟仍未恢复则放弃并投递提示
    private static final long TOTAL_LIMIT_MS = 10 * 60 * 1000L;

    private static final String KICKED_BY_OTHER_LOGIN = "此账号已经在别处登录！";

    private final Random mRandom = new Random();
    private volatile boolean mActive;
    /**
     * Elapsed-realtime start of the current takeover, set in startLocked and measured against
     * TOTAL_LIMIT_MS by the tick.
     */
    private long mStartTick;
    private volatile String mLastMsg;
    // 超时或被踢后置 true，直到登录成功前不再开启静默接管。
    private volatile boolean mGiveUp;
    // 超时时投递的提示文案需放行一次，不被拦截。
    private volatile boolean mDeliverFallback;
    // 是否有一条重连链在途；超过 RELOGIN_IN_FLIGHT_FRESH_MS 视为陈旧，可重试。
    private volatile boolean mReloginInFlight;
    /**
     * Start time of the latest relogin chain, used with mReloginInFlight to judge whether the
     * chain is still fresh.
     */
    private volatile long mReloginStartTick;
    // 在途重连的有效期
    private static final long RELOGIN_IN_FLIGHT_FRESH_MS = 20 * 1000L;

    // 与服务器连接断开的提示文案
    private static final String SOFT_DISCONNECT_MSG = "与服务器的连接已断开!";

    /**
     * Runs on mAppHandler; each run either ends the takeover or reschedules itself through
     * scheduleNext.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // 锁内只做判定，不在锁内发起重连
            boolean giveUp = false;
            synchronized (JSilentReLoginManager.this) {
                if (!mActive) return;
                // Example: if the takeover started at 1,000 ms, the tick gives up once elapsed
                // realtime reaches 601,000 ms.
                giveUp = SystemClock.elapsedRealtime() - mStartTick >= TOTAL_LIMIT_MS;
            }

            // 登录状态已被清除 -> 停止静默，不再重连
            if (!SPUtil.getIsLogin()) {
                Timber.i("SilentRelogin: stop (login state cleared while silent)");
                stop();
                return;
            }

            if (giveUp) {
                // 超时:最后一条文案含"维护"则原样投递，否则用通用文案
                String fallbackMsg = (mLastMsg != null && mLastMsg.contains("维护"))
                        ? mLastMsg : "无法连接到服务器!";
                Timber.i("SilentRelogin: timeout, fallback \"%s\"", fallbackMsg);
                stop();
                mGiveUp = true;
                mDeliverFallback = true;
                JiLibApplication.mJPresenter.postErrorMsg(fallbackMsg);
                return;
            }

            // A chain younger than 20 s is left alone, and the tick is rescheduled rather than
            // dropped.
            if (isReloginChainAlive()) {
                // 上一条重连还在途，这次跳过
                Timber.i("SilentRelogin: relogin in flight, skip this tick");
                scheduleNext();
                return;
            }
            // Reaching here with the flag still set means the chain is at least 20 s old, so a new
            // one replaces it.
            if (mReloginInFlight) {
                Timber.i("SilentRelogin: stale relogin chain, retry");
            }

            // 后台重连
            Timber.i("SilentRelogin: attempt relogin in background");
            startReloginChain();
            scheduleNext();
        }
    };

    private JSilentReLoginManager() {}

    /**
     * 拦截错误提示。
     * return true = 已被拦截，不显示提示。
     */
    public synchronized boolean interceptErrorMsg(String msg) {
        // Empty or null messages are never intercepted and do not affect any state.
        if (msg == null || msg.isEmpty()) return false;

        // Checked first so the timeout fallback is shown even though it may itself match
        // isSilentMsg.
        if (mDeliverFallback) {
            // 超时投递的文案:放行一次
            mDeliverFallback = false;
            return false;
        }

        // 用户主动断开 -> 停止静默
        if ("svc_manual_break".equals(msg) || "svc_stop".equals(msg)) {
            if (mActive) Timber.i("SilentRelogin: stop on user action \"%s\"", msg);
            mActive = false;
            JiLibApplication.mAppHandler.removeCallbacks(mTick);
            return false;
        }

        // 被踢:已在别处登录，停止静默并不再接管
        if (KICKED_BY_OTHER_LOGIN.equals(msg)) {
            if (mActive) {
                Timber.i("SilentRelogin: stop on \"%s\"", msg);
                stop();
            }
            mGiveUp = true;
            return false;
        }

        // While active, messages that are not silent are shown but do not end the takeover.
        if (mActive) {
            // 接管期间:可静默的文案只记录，不显示
            if (isSilentMsg(msg)) {
                this.mLastMsg = msg;
                Timber.i("SilentRelogin: suppress \"%s\"", msg);
                return true;
            }
            return false;
        }

        // 未接管:已登录且在云会话或挂起中遇到可静默的文案时开始接管
        if (isSilentMsg(msg) && !mGiveUp && SPUtil.getIsLogin()
                && (inCloudSession() || suspended())) {
            Timber.i("SilentRelogin: start on \"%s\"", msg);
            startLocked();
            return true;
        }
        return false;
    }

    /**
     * 是否为可静默重连的断线/故障提示
     */
    public static boolean isSilentMsg(String msg) {
        // Matches the exact soft-disconnect text, or any cloud-down text by substring.
        return msg != null && (SOFT_DISCONNECT_MSG.equals(msg)
                || isCloudSideDown(msg));
    }

    /** 是否为服务器无法连接或维护中的提示 */
    private static boolean isCloudSideDown(String msg) {
        // && binds tighter than ||, so the last test needs both "机房" and "维护" in the message.
        return msg != null && (msg.contains("无法连接到服务器")
                || msg.contains("服务器维护中")
                || msg.contains("机房") && msg.contains("维护"));
    }

    /** 云会话界面存活且游戏服务已连接 */
    private static boolean inCloudSession() {
        return JiLibApplication.mJPresenter.IsJiActivityLive
                && JPersenter.isGameSvcConnected;
    }

    /** 云会话界面不在，但等待重连回 JiActivity */
    private static boolean suspended() {
        return !JiLibApplication.mJPresenter.IsJiActivityLive
                && JConnectManager.isReConnect2JiActivity;
    }

    // 锁内调用
    private void startLocked() {
        // 接管后取消原有的重登任务
        JiLibApplication.mAppHandler.removeCallbacks(JReLoginManager.mReLoginRunnable);
        // The start tick is set here, so the ten-minute budget counts from the first suppressed
        // message.
        mActive = true;
        mStartTick = SystemClock.elapsedRealtime();
        // Cleared so the timeout fallback only reuses a message seen during this takeover.
        mLastMsg = "";
        scheduleNext();
    }

    /** 停止静默接管 */
    public synchronized void stop() {
        if (mActive) Timber.i("SilentRelogin: stop");
        mActive = false;
        mReloginInFlight = false;
        JiLibApplication.mAppHandler.removeCallbacks(mTick);
    }

    /**
     * 用户点重连时调：接管期间立即触发一次重连尝试(不必等下次 tick)。
     */
    public synchronized boolean reloginNowIfActive() {
        if (!mActive) return false;
        // Returns false without rescheduling while a fresh chain runs; the pending tick stays in
        // place.
        if (isReloginChainAlive()) return false;
        Timber.i("SilentRelogin: relogin now on user reconnect click");
        // Removing the pending tick before rescheduling keeps only one tick queued.
        JiLibApplication.mAppHandler.removeCallbacks(mTick);
        startReloginChain();
        scheduleNext();
        return true;
    }

    private boolean isReloginChainAlive() {
        return mReloginInFlight
                && SystemClock.elapsedRealtime() - mReloginStartTick
                < RELOGIN_IN_FLIGHT_FRESH_MS;
    }

    private void startReloginChain() {
        mReloginStartTick = SystemClock.elapsedRealtime();
        mReloginInFlight = true;
        // 先关闭 socket，再自动登录
        JiLibApplication.mJPresenter.requestCloseSocket();
        // The in-flight flag stays set until stop(); freshness expires it after 20 s.
        JiLibApplication.mJLoginManager.autoLogin(!JiLibApplication.isRemoteApp());
    }

    /** 登录成功后恢复可接管 */
    public synchronized void onLoginSuccess() {
        if (mGiveUp) {
            Timber.i("SilentRelogin: relogin success, re-arm");
            mGiveUp = false;
        }
    }
    public synchronized boolean isActive() { return mActive; }

    private void scheduleNext() {
        // 10-20 秒随机间隔
        long delay = MIN_INTERVAL_MS + mRandom.nextInt((int)RANDOM_EXTRA_MS);
        JiLibApplication.mAppHandler.postDelayed(mTick, delay);
    }
}
