/*
 * Takes the client from a chosen billing mode and machine configuration to a cloud-computer server
 * select request, then follows the queue, login and disconnect callbacks that come after it. A
 * single instance is built eagerly and registers itself with the presenter for queue and
 * disconnect callbacks and with EventBus for login results. Outcomes go out as JLineUpEventResult
 * or JConnectEventResult posts. connect() checks readiness and polls until speed measurement has
 * finished, then either switches the package or sends the select and arms a 5 s resend timer,
 * which the queue callbacks and onDisConnect stop. Most state sits in public static fields read
 * and written by other classes, so the order in which flags are set matters.
 */
package cn.soltenex.android.ji.core.manager;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.GameSearchResult;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * JConnectManager:处理连接服务器和排队的逻辑
 *
 */
public class JConnectManager implements
        JPersenter.LineUpListener,
        JPersenter.DisConnectListener {

    /**
     * Built during class initialisation, so the constructor's registration runs the first time any
     * member of this class is touched; JiLibApplication.mJPresenter must already be set by then,
     * or registerListener fails with a NullPointerException.
     */
    private static final JConnectManager inst = new JConnectManager();
    /**
     * Connect-timeout timer and its task; startConnectTimer cancels the old pair before storing a
     * new one, and stopConnectTimer nulls both.
     */
    Timer timer;
    TimerTask timerTask;

    private JConnectManager(){
        registerListener();
    }
    public static JConnectManager instance(){
        return inst;
    }

    /**
     * Runs once, from the private constructor, so the presenter callbacks below and onLoginResult
     * reach the single instance.
     */
    private void registerListener(){
        JiLibApplication.mJPresenter.setLineUpListener(this);
        JiLibApplication.mJPresenter.addDisConnectListener(this);
        EventBus.getDefault().register(this);
    }

    //服务器分配
    public static int CurrentMId;

    //用户配置
    public static JPersenter.UserBillingType mUbt;
    public static JPersenter.UserBillingType mCurrentServerUbt;
    /**
     * Machine configuration matched by syncHct; connect refuses to start while it is null.
     */
    public static UserConfig mHct;

    //在后台时，按了home 真退出前台登陆排队
    public static volatile boolean isInBack = false;
    public static volatile boolean isComeFromBack = false;
    public static boolean isSetInfoAutoJumpDone = false;
    public static volatile boolean hasUserActAfterLogin = true;
    public static boolean isSetInfoCloudFetched = false;
    public static long lastGetSetInfoAt = 0L;

    // Unless forced, calls within 2s of the previous one are skipped.
    public static boolean shouldGetSetInfoNow(boolean isSetInfo) {
        // Once the auto jump is marked done, every call returns false, even a forced one. A
        // skipped call leaves lastGetSetInfoAt untouched: with the last accepted call at 10000 ms,
        // a call at 11500 ms returns false, and one at 12100 ms returns true and moves the mark to
        // 12100. elapsedRealtime keeps counting through deep sleep.
        if (isSetInfoAutoJumpDone) return false;
        long now = SystemClock.elapsedRealtime();
        if (!isSetInfo && now - lastGetSetInfoAt < 2000L) return false;
        lastGetSetInfoAt = now;
        return true;
    }

    public static volatile boolean isBreakByHomeKey = false;


    public static boolean isReConnect2JiActivity = false;

    public static boolean isExitLineUp = false;//当前不在排队中
    public static boolean isComplainDisConnect = false;//已经断开连接

    public static boolean isFakeLineUp = false;//虚拟排队

    /**
     * Queue position and shown wait time, copied from every onLineUp callback.
     */
    public static int mLineUpPosition;
    public static int mLineUpShowWaitTime;


    //客户端当前状态
    public static byte ClientCurrentState = 0;
    public static byte mPlayState = 0;//0 非连接状态 1 连接中 2 已连接
    public static byte mReBootState = 0;
    public static volatile byte mSState = 0;//0 未同步 1 同步中 2 同步完成
    public static int mArchiveCount = 0;
    public static byte mArchiveState = 0;//0 等待同步 1 同步完成 2 同步完成

    public static int CurrentLineId;//当前连接线路
    public static byte CurrentLineType;//当前连接类型

    /**
     * Counted down once per second by doLineUpEnter30SecTimeOutTask on a Timer thread.
     */
    public static int SurplusTime; //剩余排队时间

    /**
     * -1 means nothing is chosen yet; syncUbt maps it, like any value other than 0 or 1, to
     * UBT_TIME.
     */
    public static byte ChooseBLType = -1;//选中计费方式 0 免费 1 特惠
    /**
     * Compared with getHw_config_typeid() in syncHct; while it stays -1, only a configuration
     * whose type id is -1 would match.
     */
    public static byte ChooseHwConfig = -1;//选择的机器配置

    public static OneKeyGame mConnectedOneKeyGame;
    public static GameSearchResult mCurrentGameSearchResult;

    public static IndexConfigImg mCurrentConnectedImg;

    /**
     * -1 selects the plain connectServer path in doManualConnect; connect(int, boolean) stores a
     * group id, and disConnect puts -1 back.
     */
    public static volatile int mIMGroupIdToConnect = -1;
    /**
     * True from the moment doManualConnect sends a select until a queue callback, cancelLineUp,
     * the final timeout, onDisConnect or disConnect clears it; while it is true, onDisConnect
     * drops the reasons accepted by isOldSessionDrEcho.
     */
    public static volatile boolean isConnectRequestPending = false;
    public static int mConnectedIMGroupId = 0;

    /**
     * Set to STATE_CHECK_ING by checkConnectedIMGroup before the presenter query is sent.
     */
    public static IMGroupConnectedCheckState mIMImGroupConnectedCheckState = IMGroupConnectedCheckState.STATE_NONE;


    //是否需要认证
    public static boolean isNeedAuth = false;

    /**
     * Resends allowed after the first select. With the 5 s interval, resends go out at 5, 10, 15
     * and 20 s, and CONNECT_TIME_OUT is posted at 25 s after five sends in total.
     */
    private static final int CONNECT_MAX_RESEND = 4;

    private static final long CONNECT_RESEND_INTERVAL_MS = 5000L;

    /**
     * Wait used by connectServerAfterDisconnectSettle before it decides whether to send the
     * select.
     */
    private static final long CONNECT_DECISION_SETTLE_MS = 200L;

    /**
     * Ping limit in the units getPing returns; doManualConnect posts CONNECT_HIGH_DELAY instead of
     * sending only when the ping is strictly above it.
     */
    private static final int HIGH_DELAY_LEVEL = 60;

    /**
     * Timeout resends already made for the current select; zeroed by doManualConnect before
     * sending, by the final timeout and by onDisConnect.
     */
    private int mConnectTimeoutRetryCount = 0;

    /**
     * 平台连接已关闭时置位：先关 socket 并自动登录，
     * 收到 ON_GET_TOKEN_SUCCESS 后再补发一次云电脑连接请求。
     */
    private volatile boolean mPendingConnectAfterLogin = false;

    /**
     * 检查当前状态,并设置Ubt & Hct
     *
     * @return
     */
    public boolean checkUbtAndHct() {
        Timber.d("checkUbtAndHct # " + isReConnect2JiActivity + " " + isExitLineUp + " " + ClientCurrentState);
        // Returns false without syncing only when not reconnecting, not queueing (isExitLineUp
        // true) and ClientCurrentState is not 2, so an idle client in state 0 gets false.
        // Otherwise it fills mUbt and mHct only where they are null, keeping values already
        // chosen, and returns true even if syncHct finds no match.
        if (!isReConnect2JiActivity && isExitLineUp && ClientCurrentState != 2) {
            return false;
        }
        Timber.d("checkUbtAndHct # %s", mHct);
        if (mUbt == null) {
            syncUbt();
        }
        if (mHct == null) {
            syncHct();
        }
        return true;
    }

    /**
     * 同步Server
     */
    public static void syncServer() {
        // Picks the server whose mid equals CurrentMId; with no match,
        // JPersenter.mCurrentSelectServer keeps its earlier value, and that earlier server is the
        // one handed to Config below.
        for (JGameServer jGameServer : JiLibApplication.mJPresenter.mJGameServers) {
            if (jGameServer.getMid() == CurrentMId) {
                JPersenter.mCurrentSelectServer = jGameServer;
                break;
            }
        }
        if (JPersenter.mCurrentSelectServer != null) {
            if (JPersenter.mCurrentSelectServer.getSpeedMeasureInfo() != null
                    && JPersenter.mCurrentSelectServer.getSpeedMeasureInfo().getPing_info() != null
                    && JPersenter.mCurrentSelectServer.getSpeedMeasureInfo().getPing_info().size() > 0) {
                // The first ping entry whose line type equals CurrentLineType becomes the current
                // line; with none, the current line info stays as it was, and connectServer falls
                // back to getBestLine whenever it is null.
                for (LinePingInfo linePingInfo : JPersenter.mCurrentSelectServer.getSpeedMeasureInfo().getPing_info()) {
                    if (linePingInfo.getLine_type() == CurrentLineType) {
                        JPersenter.mCurrentSelectServer.setCurrentLinePingInfo(linePingInfo);
                        break;
                    }
                }
            }
            Config.setJGameServer(JPersenter.mCurrentSelectServer);
        }
    }

    /**
     * 同步Ubt
     */
    public static void syncUbt() {
        // Maps 0 to free trial and 1 to package; every other value falls to UBT_TIME, so this
        // method never leaves mUbt null.
        switch (ChooseBLType) {
            case 0:
                mUbt = JPersenter.UserBillingType.UBT_FREE_TRAIL;
                break;
            case 1:
                mUbt = JPersenter.UserBillingType.UBT_PACKAGE;
                break;
            default:
                mUbt = JPersenter.UserBillingType.UBT_TIME;
                break;
        }
    }

    /**
     * 获取Ubt
     */
    public static JPersenter.UserBillingType getUbt(int type) {
        // Same mapping as syncUbt, but for the given type and without touching mUbt.
        switch (type) {
            case 0:
                return JPersenter.UserBillingType.UBT_FREE_TRAIL;
            case 1:
                return JPersenter.UserBillingType.UBT_PACKAGE;
            default:
                return JPersenter.UserBillingType.UBT_TIME;
        }
    }

    /**
     * 同步Hct
     */
    public static void syncHct() {
        // Takes the first configuration whose type id equals ChooseHwConfig; with no match, mHct
        // stays as it was, possibly null, which then stops checkConnectReady and
        // canSendGameServerSelect.
        for (int i = 0; i < JiLibApplication.mJPresenter.mUserConfigs.size(); i++) {
            UserConfig userConfig = JiLibApplication.mJPresenter.mUserConfigs.get(i);
            if (userConfig.getHw_config_typeid() == ChooseHwConfig) {
                mHct = userConfig;
                Timber.d("syncHct :%s", mHct);
                break;
            }
        }
    }

    private static boolean canSendGameServerSelect() {
        if (mUbt == null) {
            return false;
        }
        // These four billing types need a machine configuration, so for them mHct must be
        // non-null; any other type passes without one. UBT_PACKAGE with mHct null gives true, and
        // UBT_TIME with mHct null gives false.
        boolean uvtReady = mUbt == JPersenter.UserBillingType.UBT_TIME
                || mUbt == JPersenter.UserBillingType.UBT_FREE_TRAIL
                || mUbt == JPersenter.UserBillingType.UBT_ACTIVE_TIME
                || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME;
        return !uvtReady || mHct != null;
    }

    /**
     * Returns true whenever a reconnect was due, even when it only showed the not-ready toast; it
     * returns false when logged out or when no reconnect is pending.
     */
    public boolean attemptReConnect(Activity context) {
        Timber.i("ReconnectDebug attemptReConnect: " + context);
        Timber.i("ReconnectDebug isReConnect2JiActivity: " + isReConnect2JiActivity);
        if (!SPUtil.getIsLogin()) {
            return false;
        }
        if (isReConnect2JiActivity) {
            Timber.i("%s --- >>> 直接 重连 到 JiActivity", context);

            Timber.i(" --- >>> 直接 重连 到 mUbt " + mUbt);

            Timber.i(" --- >>> 直接 重连 到 syncUbt " + mUbt);
            checkUbtAndHct();
            logCurrentConfig();
            if (canSendGameServerSelect()) {
                // When reloginNowIfActive returns true, no select is posted from here;
                // connectServerAfterDisconnectSettle asks it again after the delay.
                if (!JSilentReLoginManager.instance().reloginNowIfActive()) {
                    // Send the server select after the previous disconnect has settled.
                    connectServerAfterDisconnectSettle();
                }
                // Marks the client as out of the queue, so a later checkConnectReady does not
                // refuse with the queueing message.
                isExitLineUp = true;
                Timber.i("mConnectedOneKeyGame:%s",new Gson().toJson(mConnectedOneKeyGame));
                // JiActivity is not started again when the caller already is JiActivity.
                if (!(context instanceof JiActivity)) {
                    Timber.i("%s --- >>> attemptReConnect JiActivity", context);
                    Timber.i("%s --- >>> attemptReConnect JiActivity", mPlayState);
                    JiActivity.starForResult(context, 512, null);
                }
            } else {
                ToastUtils.showToast(BaseApplication.getInstance(), "重连初始化未完成，再次点击重试", Toast.LENGTH_SHORT);
            }
            return true;
        }
        return false;
    }

    /**
     * Same flow as the Activity overload, except that it skips the login check and always starts
     * JiActivity from the fragment.
     */
    public boolean attemptReConnect(Fragment context) {

        if (isReConnect2JiActivity) {
            Timber.d("%s --- >>> 直接 重连 到 JiActivity", context);

            checkUbtAndHct();
            logCurrentConfig();
            if (canSendGameServerSelect()) {
                if (!JSilentReLoginManager.instance().reloginNowIfActive()) {
                    // Send the server select after the previous disconnect has settled.
                    connectServerAfterDisconnectSettle();
                }
                isExitLineUp = true;
                Timber.d("%s",new Gson().toJson(mConnectedOneKeyGame));
                JiActivity.starForResult(context, 512, null);
            } else {
                ToastUtils.showToast(BaseApplication.getInstance(), "重连初始化未完成，再次点击重试", Toast.LENGTH_SHORT);
            }
            return true;
        }
        return false;
    }


    /**
     * 取消排队队列
     */
    public void cancelLineUp() {
        // Clearing isConnectRequestPending here means a later disconnect carrying an old-session
        // reason is no longer dropped by onDisConnect.
        isExitLineUp = true;
        isConnectRequestPending = false;
        JiLibApplication.mJPresenter.requestExitWaitQueue();
    }

    /**
     * 开始连接
     */
    public void connect() {
        connect(true);
    }

    /**
     * 开始连接
     *
     * @param isCheckHighDelay 是否检测高延迟
     */
    public void connect(boolean isCheckHighDelay) {
        // Readiness is checked at call time, but the select happens later on the app handler
        // through mConnectCheckTask, which reads isCheckHighDelay only when it runs.
        if (!checkConnectReady()) {
            return;
        }
        this.isCheckHighDelay = isCheckHighDelay;
        JiLibApplication.mAppHandler.post(mConnectCheckTask);
    }

    /**
     * 开始连接
     *
     * @param imGroupId
     */
    public void connect(int imGroupId) {
        connect(imGroupId, true);
    }

    /**
     * 开始连接
     *
     * @param imGroupId
     * @param isCheckHighDelay 是否检测高延迟
     */
    public void connect(int imGroupId, boolean isCheckHighDelay) {
        if (!checkConnectReady()) {
            return;
        }
        // The group id stays set after this connect, so every doManualConnect keeps using the
        // group path until disConnect puts -1 back.
        JConnectManager.mIMGroupIdToConnect = imGroupId;
        this.isCheckHighDelay = isCheckHighDelay;
        JiLibApplication.mAppHandler.post(mConnectCheckTask);
    }


    /**
     * doManualConnect puts this back to true after each attempt that had a selected server, so
     * passing false skips the ping check for one attempt only.
     */
    public boolean isCheckHighDelay = true;
    /**
     * 判断当前是否是套餐-新套餐接口
     *
     * @return
     */
    public static boolean isUBT_PACKAGE() {
        Timber.d("isUBT_PACKAGE : " + mUbt);
        // True for the five package-style types listed; a null mUbt gives false.
        return mUbt == JPersenter.UserBillingType.UBT_PACKAGE
                || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY
                || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME
                || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD
                || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_CARD;
    }

    /**
     * Re-posts itself every 500 ms on the app handler until JPersenter.isSendPingDelaySuccess is
     * true, posting CONNECT_SPEED_MEASURE on each unfinished poll.
     */
    private final Runnable mConnectCheckTask = new Runnable() {
        @Override
        public void run() {
            Timber.d("mConnectCheckTask isSendPingDelaySuccess ?? .. %s", JPersenter.isSendPingDelaySuccess);
            if (JPersenter.isSendPingDelaySuccess) {//已经设置完测速链表
                Timber.d("mConnectCheckTask mUbt:%s", mUbt);
                Timber.d("mConnectCheckTask mFav:%s", JFavManager.mFav);
                // For a package type whose favourite has m_CurrentState 0, the presenter switches
                // package by code. On this path no select is sent here, the resend timer is not
                // started and CONNECT_START is not posted.
                if (isUBT_PACKAGE() && JFavManager.mFav != null && JFavManager.mFav.m_CurrentState == 0) { //判断目前是套餐-新套餐
                    //切换优惠套餐
                    Timber.d("mConnectCheckTask 设置测速链表完成 切换优惠套餐.. %s", JFavManager.mFav);
                    JiLibApplication.mJPresenter.changeFav(JFavManager.mFav.m_Code);
                } else {
                    // 老套餐连接或选择金钱进行连接
                    Timber.d("mConnectCheckTask 设置测速链表完成 doManualConnect.. ");
                    doManualConnect();
                }
            } else {

                JConnectEventResult resultEvent = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_SPEED_MEASURE, "");
                EventBus.getDefault().post(resultEvent);
                JiLibApplication.mAppHandler.postDelayed(this, 500);
            }
        }
    };

    // 老套餐连接或选择金钱进行连接
    private void doManualConnect() {
        if (JPersenter.mCurrentSelectServer != null) {
            Timber.d("请求云电脑：%s", JPersenter.mCurrentSelectServer);
            // With a ping of 75 and isCheckHighDelay true, 75 > 60, so only CONNECT_HIGH_DELAY is
            // posted and nothing is sent; a ping of exactly 60 goes through.
            if (JPersenter.mCurrentSelectServer.getPing() > HIGH_DELAY_LEVEL && isCheckHighDelay) {
                Timber.d("doManualConnect isCheckHighDelay # %s", JPersenter.mCurrentSelectServer.getPing());
                JConnectEventResult resultEvent = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_HIGH_DELAY, "");
                EventBus.getDefault().post(resultEvent);
            } else {
                logCurrentConfig();
                // Zeroed before the first send, so startConnectTimer below gets the full four
                // resends.
                mConnectTimeoutRetryCount = 0;
                if (mIMGroupIdToConnect == -1) {
                    connectServer();
                } else {
                    // The group path sends the selected server's mid with mUbt and mHct, but no
                    // line id or line type as connectServer does.
                    JiLibApplication.mJPresenter.sendRequestGameServerSelect(mIMGroupIdToConnect, JPersenter.mCurrentSelectServer.getMid(), mUbt, mHct);
                }
                // Set after sending, so onDisConnect can drop the previous session's disconnect
                // reasons that arrive while this request is open.
                isConnectRequestPending = true;
                startConnectTimer();
                JConnectEventResult connectEventResult = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_START, "");
                EventBus.getDefault().post(connectEventResult);
            }
            isCheckHighDelay = true;
        } else {
            Timber.d("doManualConnect # mCurrentSelectServer is null");
            JConnectEventResult connectEventResult = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_NO_SELECT_SERVER, "");
            EventBus.getDefault().post(connectEventResult);
        }
    }

    /**
     * Reason strings treated as leftovers of the previous session; calling equals on the literal
     * keeps a null reason false.
     */
    private static boolean isOldSessionDrEcho(String reason) {
        return "DR_LOGOUT".equals(reason) || "DisconnectMessage".equals(reason);
    }

    /**
     * Each expiry runs on the Timer's own thread. While fewer than four resends were made and a
     * server is selected, it posts connectServer to the app handler and re-arms itself; otherwise
     * it clears the counter and the pending flag and posts CONNECT_TIME_OUT.
     */
    public void startConnectTimer() {
        stopConnectTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mConnectTimeoutRetryCount < CONNECT_MAX_RESEND && JPersenter.mCurrentSelectServer != null) {
                    mConnectTimeoutRetryCount++;
                    Timber.w("connect 5s no response, auto resend 732 #" + mConnectTimeoutRetryCount);
                    JiLibApplication.mAppHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because the timer-thread check ran
                            // earlier on another thread.
                            if (JPersenter.mCurrentSelectServer != null) {
                                connectServer();
                            }
                        }
                    });
                    // Re-arming from inside the task cancels this Timer (the running task still
                    // completes) and schedules the next 5 s wait on a fresh one.
                    startConnectTimer();
                    return;
                }
                mConnectTimeoutRetryCount = 0;
                isConnectRequestPending = false;
                JConnectEventResult result = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_TIME_OUT, "");
                EventBus.getDefault().post(result);
            }
        };
        timer.schedule(timerTask, CONNECT_RESEND_INTERVAL_MS);
    }

    public void stopConnectTimer() {
        // Each field is read once into a local, cancelled, then nulled; calling this with nothing
        // scheduled does nothing.
        TimerTask timerTask = this.timerTask;
        if (timerTask != null) {
            timerTask.cancel();
            this.timerTask = null;
        }
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    /**
     * 登录结果：重登录成功后补发挂起的云电脑连接请求，登录失败时清除挂起标志
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(JLoginManager.JLoginResult result) {
        // Delivered on the main thread by EventBus; it only consumes or clears
        // mPendingConnectAfterLogin, so it does nothing for a token success when no connect was
        // deferred.
        switch (result.event) {
            case ON_GET_TOKEN_SUCCESS:
                if (mPendingConnectAfterLogin) {
                    // Cleared before connectServer runs, because connectServer sets it again if
                    // the platform socket is still closed.
                    mPendingConnectAfterLogin = false;
                    Timber.i("重登录成功 补发云电脑连接请求 isReConnect2JiActivity:%s", isReConnect2JiActivity);
                    connectServer();
                }
                break;
            case ON_ERROR_MSG:
                // 仅"连接已断开"的错误保留 pending，等待重登录后补发本次选区。
                if (!"与服务器的连接已断开!".equals(result.data != null ? result.data.get("msg") : null)) {
                    mPendingConnectAfterLogin = false;
                }
                break;
            case ON_LOGIN_FAILED:
            case ON_SMS_CODE_LOGIN_FAILED:
                // 登录彻底失败，再补发没意义，清旗标避免下次 token 成功时误触补发。
                mPendingConnectAfterLogin = false;
                break;
            default:
                break;
        }
    }

    /**
     * 延迟 200ms 后连接服务器，若静默重登录正在进行则不发送
     */
    private void connectServerAfterDisconnectSettle() {
        // reloginNowIfActive is asked again after the 200 ms wait; a true result then also cancels
        // the send.
        JiLibApplication.mAppHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (JSilentReLoginManager.instance().reloginNowIfActive()) {
                    return;
                }
                connectServer();
            }
        }, CONNECT_DECISION_SETTLE_MS);
    }

    /**
     * Precondition: JPersenter.mCurrentSelectServer is non-null, since it is dereferenced for the
     * line and the mid.
     */
    private void connectServer() {
        // 平台连接已关闭但处于登录状态：先关闭 socket 并自动登录，登录成功后再补发连接请求
        if (!JiLibApplication.mJPresenter.isOpenPlatformSocket && SPUtil.getIsLogin()) {
            Timber.i("请求云电脑 platform连接已关闭 先重登录再连接");
            // Set before autoLogin, so a login result that arrives afterwards is matched with this
            // deferred connect in onLoginResult.
            mPendingConnectAfterLogin = true;
            JiLibApplication.mJPresenter.requestCloseSocket();
            JiLibApplication.mJLoginManager.autoLogin(!JiLibApplication.isRemoteApp());
            return;
        }

        // The only place in this class that clears isNeedAuth, so onNeedAuth stops ignoring
        // repeats once a new select is being sent.
        isNeedAuth = false;
        LinePingInfo linePingInfo = null;
        Timber.i("请求云电脑 自动选区：%s", Config.getAutoCons());

        // With automatic selection off, the line picked in syncServer is used. With it on, or when
        // no line was picked, the server's best line is used, and when there is neither, the
        // request goes out with line id 0 and type 0.
        if (!Config.getAutoCons()) {
            linePingInfo = JPersenter.mCurrentSelectServer.getCurrentLinePingInfo();
        }
        if (null == linePingInfo) {
            linePingInfo = JPersenter.mCurrentSelectServer.getBestLine();
        }

        if (null == linePingInfo) {
            Timber.i("请求云电脑 连接线路：无线路连接");
            JiLibApplication.mJPresenter.sendRequestGameServerSelect(
                    JPersenter.mCurrentSelectServer.getMid(),
                    mUbt,
                    mHct,
                    0,
                    (byte) 0
            );
        } else {
            Timber.i("请求云电脑 连接线路：%s", linePingInfo.getLineName());
            JiLibApplication.mJPresenter.sendRequestGameServerSelect(
                    JPersenter.mCurrentSelectServer.getMid(),
                    mUbt,
                    mHct,
                    linePingInfo.getLine_id(),
                    (byte) linePingInfo.getLine_type()
            );
        }
    }

    /**
     * The checks run in order and each failure overwrites msg, so when all three fail the toast
     * shows the machine-configuration message.
     */
    private boolean checkConnectReady() {
        Timber.d("checkConnectReady # isExitLineUp:%s", isExitLineUp);
        boolean result = true;
        String msg = null;
        if (!isExitLineUp) {
            result = false;
            msg = "当前正在排队";
        }
        if (mUbt == null) {
            result = false;
            msg = "请选择计费模式";
        }
        if (mHct == null) {
            result = false;
            msg = "请选机器配置";
        }
        // 本地 socket 已断开时重启 App
        if (!JiLibApplication.mJPresenter.mEngineModel.ipInst.connected()) {
            Timber.e("(LocalSocket) checkConnectReady JNI_SOCKET_CLOSE(重启)");
            ToastUtils.showToast(JiLibApplication.getInstance(), "本地socket断开重启App", Toast.LENGTH_LONG);
            // The relaunch path returns false without posting CONNECT_FAILED, whatever the checks
            // above decided.
            AppUtils.relaunchApp(true);
            return false;
        }
        if (!result) {
            BaseApplication.toast(msg);
            JConnectEventResult resultEvent = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_FAILED, "");
            EventBus.getDefault().post(resultEvent);
        }
        return result;
    }

    //---- 排队相关 START

    private static TimerTask mFakeLineUpTask;
    /**
     * Fake-queue timer and task; the task nulls both itself when it fires, while
     * stopFakeLineUpTask only cancels them.
     */
    private static Timer mFakeLineUpTimer;

    //伪排队
    public static void startFakeLineUp(long delayMillis) {
        Timber.i("startFakeLineUp....");
        // isExitLineUp false makes checkConnectReady refuse with the queueing message until the
        // task fires after delayMillis, sets it back to true and posts FAKE_LINE_UP_SUCCESS from
        // the timer thread. isFakeLineUp stays true after that until stopFakeLineUpTask,
        // onNeedAuth or an empty onLineUp clears it.
        isFakeLineUp = true;
        isExitLineUp = false;
        mFakeLineUpTimer = new Timer();
        mFakeLineUpTask = new TimerTask() {
            @Override
            public void run() {
                Timber.i("------- startFakeLineUp 执行 -------- 开始真排队");
                isExitLineUp = true;
                JLineUpEventResult lineUpEventResult = new JLineUpEventResult(JLineUpEventResult.JLineUpEvent.FAKE_LINE_UP_SUCCESS, "");
                EventBus.getDefault().post(lineUpEventResult);
                mFakeLineUpTimer = null;
                mFakeLineUpTask = null;
            }
        };
        mFakeLineUpTimer.schedule(mFakeLineUpTask, delayMillis);
    }

    /**
     * Unlike stopFakeLineUpTask, it also marks the client as out of the queue.
     */
    public static void stopFakeLineUp() {
        Timber.i("stopFakeLineUp....");
        isExitLineUp = true;
        stopFakeLineUpTask();
    }

    public static void stopFakeLineUpTask() {
        Timber.i("stopFakeLineUpTask....");
        isFakeLineUp = false;
        Timer fakeLineUpTimer = mFakeLineUpTimer;
        if (fakeLineUpTimer != null) fakeLineUpTimer.cancel();
        TimerTask fakeLineUpTask = mFakeLineUpTask;
        if (fakeLineUpTask != null) fakeLineUpTask.cancel();
    }
    //---- 排队相关 END

    /**
     * 下机
     */
    public void disConnect() {
        // Stops the silent relogin before anything else, then resets local connection state, and
        // only then notifies the cloud service.
        JSilentReLoginManager.instance().stop();

        isConnectRequestPending = false;
        // Resetting the group id to -1 sends the next doManualConnect down the connectServer path,
        // and isReConnect2JiActivity false makes both attemptReConnect overloads return false.
        mIMGroupIdToConnect = -1;
        mConnectedIMGroupId = 0;
        mCurrentConnectedImg = null;
        mConnectedOneKeyGame = null;
        isReConnect2JiActivity = false;//清空

        JiActivity.isShowCursor = true;
        mPlayState = 0;
        setIsRebooting(false);
        setIsRebootConnect(false);

        JiLibApplication.mJFavManager.clearAllTask();
        JiLibApplication.mJPresenter.sendCmdGameSvcConnectCanceled();// 通知云电脑服务，触发下机
        JiLibApplication.mJPresenter.requestServiceStop();
        Timber.w("--- 下机 ---");
    }

    /**
     * The reboot flags live in Config; these four methods only forward to it.
     */
    public static void setIsRebootConnect(boolean is) {
        Config.setIsRebootConnect(is);
    }

    /**
     * 是否在进行重启链接
     *
     * @return
     */
    public static boolean isRebootConnect() {
        return Config.isRebootConnect();
    }

    public static void setIsRebooting(boolean is) {
        Config.setIsRebooting(is);
    }

    /**
     * 是否在进行重启
     *
     * @return
     */
    public static boolean isRebooting() {
        return Config.isRebooting();
    }

    /**
     * 重启电脑
     */
    public void rebootComputer() {
        JiLibApplication.mJPresenter.rebootComputer();
    }

    //---回调

    @Override
    public void onLineUp(String ip, int waitCount, int newLineUpShowWaitTime) {
        // Any queue reply stops the resend timer and clears the pending flag. A non-empty ip while
        // queueing posts LINE_UP_IN. With isExitLineUp true, nothing is posted whatever the ip. A
        // null or empty ip while queueing counts as success: it clears isFakeLineUp, sends the
        // S2_E4 burial event and posts LINE_UP_SUCCESS.
        stopConnectTimer();
        isConnectRequestPending = false;
        Timber.d("onLineUp isExitLineUp :" + isExitLineUp + " -- " + ip);
        mLineUpPosition = waitCount;
        mLineUpShowWaitTime = newLineUpShowWaitTime;
        if ((ip != null && !ip.isEmpty()) || isExitLineUp) {
            if (!isExitLineUp) {
                Timber.d("onLineUp：正在排队.................");
                JLineUpEventResult lineUpEventResult = new JLineUpEventResult(JLineUpEventResult.JLineUpEvent.LINE_UP_IN, "");
                EventBus.getDefault().post(lineUpEventResult);
            }
        } else {
            Timber.d("onLineUp：收到空消息");
            isFakeLineUp = false;

            JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S2_E4);//前端埋点：2E4 排队成功
            JLineUpEventResult lineUpEventResult = new JLineUpEventResult(JLineUpEventResult.JLineUpEvent.LINE_UP_SUCCESS, "");
            EventBus.getDefault().post(lineUpEventResult);
        }
    }

    @Override
    public void onLineUpFailed(String message) {
        // Resets the countdown and marks the client out of the queue before posting, so receivers
        // of LINE_UP_FAILED see SurplusTime 0.
        stopConnectTimer();
        isConnectRequestPending = false;
        SurplusTime = 0;
        isExitLineUp = true;
        JLineUpEventResult lineUpEventResult = new JLineUpEventResult(JLineUpEventResult.JLineUpEvent.LINE_UP_FAILED, message);
        EventBus.getDefault().post(lineUpEventResult);
    }

    @Override
    public void onLineUpWait(int surplusTime) {
        Timber.d("onLineUpWait:%s", surplusTime);
        stopConnectTimer();
        isConnectRequestPending = false;
        SurplusTime = surplusTime;
        // While the wait offer is open, isExitLineUp false makes checkConnectReady refuse a new
        // connect.
        isExitLineUp = false;
        JLineUpEventResult lineUpEventResult = new JLineUpEventResult(JLineUpEventResult.JLineUpEvent.LINE_UP_WAIT, "");
        EventBus.getDefault().post(lineUpEventResult);
        // Per-second countdown whose first tick runs at once on the timer thread. With surplusTime
        // 3, the ticks at 0, 1 and 2 s post LINE_UP_WAIT_UPDATE with 2, 1 and 0 left, and the tick
        // at 3 s posts LINE_UP_WAIT_TIME_OUT and cancels the timer.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                doLineUpEnter30SecTimeOutTask();
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    public void onNeedAuth() {
        // The timer and pending flag are cleared before the duplicate test, so even an ignored
        // repeat stops resends.
        stopConnectTimer();
        isConnectRequestPending = false;
        if (isNeedAuth) {
            Timber.i("onNeedAuth ignore duplicate 2603");
            return;
        }
        isNeedAuth = true;//需要认证
        isFakeLineUp = false;
        isExitLineUp = true;
        JConnectEventResult lineUpEventResult = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_NEED_ID_AUTH, "");
        EventBus.getDefault().post(lineUpEventResult);
    }

    /**
     * Countdown timer created by onLineUpWait and cancelled by the timeout tick or by enterInWait;
     * enterInWait needs onLineUpWait to have run first.
     */
    TimerTask mTimerTask;
    Timer mTimer;
    protected void doLineUpEnter30SecTimeOutTask() {
        // Runs on the Timer thread; the <= test also catches a zero or negative surplusTime passed
        // to onLineUpWait, which times out on the first tick.
        if (SurplusTime <= 0) {
            SurplusTime = 0;
            isExitLineUp = true;
            // Clearing the reconnect flag makes attemptReConnect return false once the wait offer
            // has lapsed.
            isReConnect2JiActivity = false;

            mTimer.cancel();
            Timber.d("doLineUpEnter30SecTimeOutTask # LINE_UP_WAIT_TIME_OUT");
            JLineUpEventResult eventResult = new JLineUpEventResult(JLineUpEventResult.JLineUpEvent.LINE_UP_WAIT_TIME_OUT, "");
            EventBus.getDefault().post(eventResult);
        } else {
            Timber.d("doLineUpEnter30SecTimeOutTask # %s", --SurplusTime);
            JLineUpEventResult eventResult = new JLineUpEventResult(JLineUpEventResult.JLineUpEvent.LINE_UP_WAIT_UPDATE, "");
            EventBus.getDefault().post(eventResult);
        }
    }

    //确认排队
    public void enterInWait() {
        // The countdown is cancelled before entry is requested, so no later tick posts a timeout
        // after the offer is accepted.
        mTimer.cancel();
        SurplusTime = 0;
        JiLibApplication.mJPresenter.requestEnterGameServer();//进入云电脑主机
    }

    @Override
    public void onDisConnect(String reason) {
        Timber.d("onDisConnect # %s", reason);
        // While a new select is pending, DR_LOGOUT and DisconnectMessage are dropped entirely,
        // leaving the timer and the pending flag running. Any other reason, or any reason with
        // nothing pending, resets connect state and posts CONNECT_DISCONNECTED carrying the
        // reason.
        if (isConnectRequestPending && isOldSessionDrEcho(reason)) {
            Timber.w("onDisConnect swallow old-session DR echo during pending connect: " + reason);
            return;
        }
        stopConnectTimer();
        mConnectTimeoutRetryCount = 0;
        isConnectRequestPending = false;
        isReConnect2JiActivity = false;//清空
        isExitLineUp = true;
        mConnectedOneKeyGame = null;
        JiLibApplication.mJFavManager.clearAllTask();

        JConnectEventResult connectResult = new JConnectEventResult(JConnectEventResult.JConnectEvent.CONNECT_DISCONNECTED, reason);
        EventBus.getDefault().post(connectResult);
    }

    @Override
    public void onDisConnectNeedAuth() {
        //下机
        disConnect();

        // Posted only after disConnect has reset state and told the service to stop.
        JConnectEventResult connectResult = new JConnectEventResult(JConnectEventResult.JConnectEvent.DISCONNECT_NEED_ID_AUTH, "");
        EventBus.getDefault().post(connectResult);
    }

    /**
     * Only logs: it reads mUbt, mHct and the favourite without changing them, and types without
     * their own case, such as the game packages, fall to the default line.
     */
    public static void logCurrentConfig() {
        if (mUbt != null) {
            switch (mUbt) {
                case UBT_TIME:
                    Timber.d("当前连接 mUbt - 计时");
                    break;
                case UBT_PACKAGE:
                    Timber.d("当前连接 mUbt - 套餐:" + (JFavManager.mFav != null ? (JFavManager.mFav.m_packageName + " == " + JFavManager.mFav.m_Code) : "null"));
                    break;
                case UBT_PACKAGE_DY:
                    Timber.d("当前连接 mUbt - 订阅套餐:" + (JFavManager.mFav != null ? (JFavManager.mFav.m_packageName + " == " + JFavManager.mFav.m_Code + "  subscribe_id:" + JFavManager.mFav.subscribe_id) : "null")
                            + " mFavDY:" + JFavDYManager.mFavDY);
                    break;
                case UBT_FREE_TRAIL:
                    Timber.d("当前连接 mUbt - 免费");
                    break;
                case UBT_ACTIVE_TIME:
                    Timber.d("当前连接 mUbt - 活动币");
                    break;
                default:
                    Timber.d("当前连接 mUbt - %s", mUbt);
                    break;
            }
        } else {
            Timber.d("logCurrentConfig # mUbt is null");
        }
        if (mHct != null) {
            Timber.d("当前连接 mHct - " + mHct.getHw_config_typename() + " id ：" + mHct.getHw_config_typeid());
        } else {
            Timber.d("logCurrentConfig # mHct is null");
        }
    }


    public void checkConnectedIMGroup(){
        // The state is set before the presenter query is sent.
        mIMImGroupConnectedCheckState = IMGroupConnectedCheckState.STATE_CHECK_ING;
        JiLibApplication.mJPresenter.getConnectGroup();
    }

    /**
     * 记录连接相关的信息：
     */
    public void logConnectInfo() {
        // Logs only for the three listed package types, with a favourite present and a server
        // billing type other than UBT_TIME; every other combination logs nothing.
        if ((mUbt == JPersenter.UserBillingType.UBT_PACKAGE
                || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME
                || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD)
                && JFavManager.mFav != null && mCurrentServerUbt != JPersenter.UserBillingType.UBT_TIME) {
            Timber.d("logConnectInfo 当前连接--套餐卡(" + mUbt.name() + ") -- " + JFavManager.mFav.m_packageName);
            Timber.d("logConnectInfo # %s", JFavManager.mFav.toString());
        }
    }

    //---- 事件
    public static class JLineUpEventResult {
        /**
         * Queue outcomes posted on EventBus; msg carries the server message for LINE_UP_FAILED and
         * is empty for every other event posted in this class.
         */
        public enum JLineUpEvent {
            LINE_UP_SUCCESS,
            LINE_UP_IN,
            LINE_UP_FAILED,
            LINE_UP_CANCEL,
            LINE_UP_WAIT,
            LINE_UP_WAIT_UPDATE,
            LINE_UP_WAIT_TIME_OUT,
            FAKE_LINE_UP_SUCCESS,
        }

        public JLineUpEvent event;
        public String msg;

        public JLineUpEventResult(JLineUpEvent event, String msg) {
            this.event = event;
            this.msg = msg;
        }

    }

    public static class JConnectEventResult {
        /**
         * Connect outcomes posted on EventBus; msg carries the disconnect reason for
         * CONNECT_DISCONNECTED and is empty for every other event posted in this class.
         */
        public enum JConnectEvent {
            CONNECT_HIGH_DELAY,
            CONNECT_NO_SELECT_SERVER,
            CONNECT_DISCONNECTED,
            CONNECT_FAILED,
            CONNECT_SPEED_MEASURE,
            CONNECT_START,
            CONNECT_TIME_OUT,
            //服务器需要用户登录认证
            CONNECT_NEED_ID_AUTH,
            DISCONNECT_NEED_ID_AUTH
        }

        public JConnectEvent event;
        public String msg;

        public JConnectEventResult(JConnectEvent event, String msg) {
            this.event = event;
            this.msg = msg;
        }
    }


    /**
     * Progress of the connected-group check started by checkConnectedIMGroup.
     */
    public enum IMGroupConnectedCheckState {

        STATE_NONE,
        STATE_CHECK_ING,
        STATE_CHECK_FAILED,
        STATE_CHECK_SUCCESS
    }

}
