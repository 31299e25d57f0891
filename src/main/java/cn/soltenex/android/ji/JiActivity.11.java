package cn.soltenex.android.ji;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.android.ji.helper.GameDpadViewHelper;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JiSeekBarView;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.pellerel.xframe.util.SPUtil;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 连接接管、恢复策略和连接相关 Presenter 回调。
 */
public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener,
        JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener,
        JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt,
        JiContract.ICloudView, LandscapeActivity {

    public JiActivityPresenter mJiActivityPresenter;

    private static IndexConfigImg mCurrentIndexConfigImg;

    public View ll_connecting;
    public View layout_loading;

    private TextView common_loading_msg;

    private Handler mHandler;

    /**
     * 重连定时
     */
    ReconnectTask mReconnectTask;

    public View v_reconnect;

    private volatile boolean isGameSvcConnected;

    public JiSeekBarView jiSeekBarView;

    public GameDpadViewHelper mGameDpadViewHelper;

    public JOneKeyGameManager.GameRequest mGameRequest;
    public OneKeyGame mLaunchOneKeyGame;

    public boolean isUserOut;

    public int mResultCode;

    boolean isNoMore;

    private boolean mEscalatedReconnect;

    private int mReconnectCount;

    private int mReconnectGuardRetry;

    private boolean mDeadAirWatchdogFired;

    private long mBgStopAt;

    private volatile boolean isReLoging = false;

    public static JiActivityUIHelper mUIHelper;

    /**
     * isShowCursor 是否显示游戏 鼠标
     */
    public static  volatile boolean isShowCursor = true;

    private final Runnable mFirstConnectCountRunnable;

    private final Runnable mCheckEngineCountRunnable;

    private final Runnable mDeadAirWatchdogRunnable;

    private final Runnable mReconnectSuccessGuardRunnable;

    private final Runnable mShowReconnectHintTask;

    private void startFirstConnectCount() {
        // Only the first connect into this screen gets the 20 s first-connect timeout; a reconnect
        // instead arms the engine check (1 s), the reconnect-success guard (2 s) and the dead-air
        // watchdog.
        if (!JConnectManager.isReConnect2JiActivity) {
            Timber.i("Home 首次连接 到 JiActivity 进行20秒超时判断");
            mHandler.postDelayed(mFirstConnectCountRunnable, 20 * 1000);
        } else {
            Timber.i("Home 重连到 JiActivity 不进行20秒超时判断");
            mHandler.postDelayed(mCheckEngineCountRunnable, 1000);
            // The guard retry counter and the watchdog-fired flag are reset before re-posting, so
            // a guard or watchdog left over from an earlier reconnect does not carry its count or
            // fired state into this one.
            mReconnectGuardRetry = 0;
            // removeCallbacks before postDelayed keeps at most one pending guard; a repeated
            // resume would otherwise queue duplicates that fire back to back.
            mHandler.removeCallbacks(mReconnectSuccessGuardRunnable);
            mHandler.postDelayed(mReconnectSuccessGuardRunnable, 2000);
            mDeadAirWatchdogFired = false;
            mHandler.removeCallbacks(mDeadAirWatchdogRunnable);
            // The delay is computed while mBgStopAt still holds the background-stop time; the log
            // shows the same away time, e.g. stopped at 10000 ms and resumed at 16000 ms gives
            // awayMs=6000.
            long delayMs = deadAirWatchdogDelay();
            Timber.i("mDeadAirWatchdog armed awayMs=" + ((mBgStopAt > 0) ? (SystemClock.elapsedRealtime() - mBgStopAt) : 0)
                    + " delayMs=" + delayMs);
            mHandler.postDelayed(mDeadAirWatchdogRunnable, delayMs);
            // Cleared only after the delay and the log have read it, so the next arm without a new
            // stop reports awayMs=0.
            mBgStopAt = 0;
            // Covers a connect-success callback that may have arrived while the screen was not
            // resumed.
            tryReconcileMissedGameSvcConnectSuccess("onResume");
            if (JConnectManager.isNeedAuth) {
                showAuthDialog();
            }
        }
    }

    private void initLoading() {
        ll_connecting.setVisibility(View.VISIBLE);
        // A pending cloud-PC restart takes priority over the reconnect branch, so a restart shows
        // the progress bar rather than the plain reconnect spinner.
        if (JRestartManager.instance().isWaitingRestart()) {
            Timber.i("initLoading: restart waiting");
            mJiActivityPresenter.getOneKeyGameLaunchTips(0L);

            layout_loading.setVisibility(View.GONE);
            jiSeekBarView = findViewById(R.id.jiSeekBarView);
            jiSeekBarView.setVisibility(View.VISIBLE);
            jiSeekBarView.setBg(getCurrentIndexConfigImg().getLoading_pic());
            jiSeekBarView.startProgress();
        } else if (JConnectManager.isReConnect2JiActivity && !JConnectManager.isRebootConnect() && !JConnectManager.isRebooting()) {
            Timber.i("initLoading:1");
            setResetComputerMsg();
            // 正常重连画面
            layout_loading.setVisibility(View.VISIBLE);
            jiSeekBarView.setVisibility(View.GONE);
        } else {
            Timber.i("initLoading:2 :" + getCurrentIndexConfigImg());
            mJiActivityPresenter.getOneKeyGameLaunchTips(0L);

            layout_loading.setVisibility(View.GONE);
            jiSeekBarView = findViewById(R.id.jiSeekBarView);
            jiSeekBarView.setVisibility(View.VISIBLE);
            jiSeekBarView.setBg(getCurrentIndexConfigImg().getLoading_pic());
            jiSeekBarView.startProgress();
            // The link-quality timer starts only in the first-connect path; the restart and
            // reconnect paths do not start it here.
            JiLibApplication.mJCommManager.startGetLinkStateTask();//启动网络质量检测定时器
        }
    }

    Timer remoteSyncTimer;

    /**
     * 取消按钮
     */
    public void determine() {
        Timber.i("determine" + "..........");
        // Guarded so a second tap while finishing does not resend the cancel and manual-break
        // commands.
        if (!isFinishing()) {
            Timber.i("determine" + " finish..........");
            // Marked as a user exit before the disconnect callback can arrive, so isShow == 1
            // later does not schedule a reconnect.
            isUserOut = true;
            JiLibApplication.mJPresenter.sendCmdGameSvcConnectCanceled();
            JiLibApplication.mJPresenter.requestManualBreak();
            Intent intent = new Intent();
            intent.putExtra("msg", "");
            setResult(mResultCode, intent);
            finish();
        }
    }

    public void remoteFinish(boolean isServeProtect, String serverTip) {
        if (!isFinishing()) {
            // The caller decides whether this counts as a user exit; when true, the coming
            // disconnect will not trigger the reconnect hint.
            isUserOut = isServeProtect;
            remoteFinish(serverTip);
        }
    }

    public void remoteFinish(String serverTip) {
        isShowCursor = true;
        showProgress();
        EventBus.getDefault().post(new JIEvent(JIEvent.Event.DIS_CONNECT, serverTip));
        // Finish is delayed 3 s so the DIS_CONNECT event has time to be handled before the screen
        // closes; the delayed check skips it if already finishing.
        ThreadUtils.runOnUiThreadDelayed( new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 3000);
    }

    public void remoteMachineDisconnect(String serverTip) {
        isShowCursor = true;
        showProgress();
        // Always counted as a user exit, so no reconnect is attempted, and the screen closes after
        // only 100 ms.
        isUserOut = true;
        EventBus.getDefault().post(new JIEvent(JIEvent.Event.REMOTE_MACHINE_DIS_CONNECT, serverTip));
        ThreadUtils.runOnUiThreadDelayed( new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 100);
    }

    /**
     * 游戏服务连接状态回调
     *
     * @param isShow
     *      isShow == 0 连接成功
     *      isShow == 1 连接断开
     */
    @Override
    public void onGameSvcConnectSuccess(int isShow) {
        Timber.i("onGameSvcConnectSuccess isShow:%s", isShow);
        runOnUiThread(() -> {
            Timber.i("onGameSvcConnectSuccess IsJiActivityLive:%s", JiLibApplication.mJPresenter.IsJiActivityLive);
            // Callbacks that arrive after this screen is no longer live are dropped.
            if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                return;
            }

            Timber.i("onGameSvcConnectSuccess isGameSvcConnected : " + isGameSvcConnected);
            boolean isLaunchOneKeyGame = false;
            // The !isGameSvcConnected check makes repeated success callbacks a no-op until a
            // disconnect clears the flag.
            if (isShow == 0 && !isGameSvcConnected) {
                if (JRestartManager.instance().isSuppressConnectBusiness()) {
                    // 正常重启等待中：云电脑重启已提示过，此处忽略，等待重建成功
                    Timber.i("onGameSvcConnectSuccess # restart waiting, suppress business");
                    // The flag is still set during a suppressed restart, so a duplicate success is
                    // ignored and the watchdog is stopped while the waiting UI stays.
                    isGameSvcConnected = true;
                    mHandler.removeCallbacks(mDeadAirWatchdogRunnable);
                    keepRestartWaitingUI();
                    return;
                }

                // The 20 s first-connect timeout and the dead-air watchdog are cancelled as soon
                // as the connection is up.
                mHandler.removeCallbacks(mFirstConnectCountRunnable);
                Config.setResetComputer(false);
                Timber.i("onGameSvcConnectSuccess # isGameSvcConnected set true");
                isGameSvcConnected = true;
                mHandler.removeCallbacks(mDeadAirWatchdogRunnable);

                if (mGameDpadViewHelper != null) {
                    mGameDpadViewHelper.getDevice();
                }
                // In APP_MODE 2 the bandwidth setting is forced to 3 (sent only when it differs)
                // and the mouse is opened; a disconnect closes it again.
                if (JiLibApplication.APP_MODE == 2) {
                    if (JiLibApplication.bandwidth != 3)
                        JiLibApplication.mJPresenter.sendChangeBandwidthSetting(3);
                    openMouse(true);
                }
                JiLibApplication.mJConnectManager.logConnectInfo();

                // A reconnect outside remote-app mode first checks the one-key config state
                // instead of calling connectingSuccess; during a re-login that check is left until
                // login succeeds.
                if (JConnectManager.isReConnect2JiActivity && !JiLibApplication.isRemoteApp()) {
                    // 重连到JiActivity 要检测一键配置 状态
                    common_loading_msg.setText("检测云电脑配置中..");
                    if (!isReLoging) {
                        Timber.i("onGameSvcConnectSuccess 正常重连 直接 检测一键游戏状态 .... ");
                        JiLibApplication.mJPresenter.oneKeyGameLoginStateCheck();
                    } else {
                        Timber.i("onGameSvcConnectSuccess 重新登录中 等待登录成功 再 检测一键游戏状态 .... ");
                    }
                } else {
                    connectingSuccess();
                }

                int cardGroupId = JConnectManager.mIMGroupIdToConnect;
                // -1 means no IM game room; only a real group id is recorded as the connected
                // group.
                if (cardGroupId == -1) {
                    Timber.i("onGameSvcConnectSuccess # 普通云电脑 连接进来的");
                } else {
                    Timber.i("onGameSvcConnectSuccess # IM游戏房间 连接进来的");
                    JConnectManager.mConnectedIMGroupId = cardGroupId;
                }

                Timber.i("onGameSvcConnectSuccess #"
                        + " " + JConnectManager.isReConnect2JiActivity
                        + " " + mLaunchOneKeyGame
                        + " " + mGameRequest);
                // Repair data is saved only on the first connect; a reconnect with play state 1
                // and no launch game rebuilds it instead.
                if (!JConnectManager.isReConnect2JiActivity) {
                    Config.setRepairGameServer(JConnectManager.mConnectedIMGroupId, mLaunchOneKeyGame, mGameRequest);
                } else {
                    if (JConnectManager.mPlayState == 1 && mLaunchOneKeyGame == null) {
                        hydrateRepairGameData();
                    }
                }
                Timber.i("onGameSvcConnectSuccess Repair #"
                        + " " + Config.getRepairGameRequest()
                        + " " + Config.getRepairOneKeyGame()
                        + " ");
                Timber.i("onGameSvcConnectSuccess JConnectManager.mCurrentGameSearchResult #" + JConnectManager.mCurrentGameSearchResult);
                //1. 首页启动游戏 的话优先启动游戏
                if (JConnectManager.mCurrentGameSearchResult != null) {
                    String gamePath = JConnectManager.mCurrentGameSearchResult.getGamePath();
                    if (!TextUtils.isEmpty(gamePath)) {
                        Timber.d("onGameSvcConnectSuccess 搜索启动游戏..");
                        JiLibApplication.mJPresenter.launchGame(gamePath, JConnectManager.mCurrentGameSearchResult.getGameName());
                    } else {
                        Timber.i("onGameSvcConnectSuccess " + "mCurrentGameSearchResult 残留无路径搜索桩("
                                + JConnectManager.mCurrentGameSearchResult.getGameName() + ")，忽略按路径启动");
                    }
                    JConnectManager.mCurrentGameSearchResult = null;
                }
                //2. 卡片进来的
                else if (mLaunchOneKeyGame != null && !JConnectManager.isReConnect2JiActivity) {
                    Timber.i("onGameSvcConnectSuccess " + "卡片 启动一键游戏");
                    JConnectManager.mConnectedOneKeyGame = mLaunchOneKeyGame;
                    if (mGameRequest != null) {
                        // Only fromType 0 and 1 start the game; any other value does nothing,
                        // though isLaunchOneKeyGame is still set.
                        switch (mLaunchOneKeyGame.getFromType()) {
                            case 0: {
                                Timber.i("onGameSvcConnectSuccess" + " # 极云启动 一键游戏");
                                JiLibApplication.mJOneKeyGameManager.startOneKeyGame(mGameRequest);
                                break;
                            }
                            case 1: {
                                Timber.i("onGameSvcConnectSuccess # IM启动 一键游戏");
                                JiLibApplication.mJOneKeyGameManager.startOneKeyGame(mGameRequest);
                                break;
                            }
                        }
                    } else {
                        Timber.i("onGameSvcConnectSuccess # oneKeyGame request null .....");
                    }
                    isLaunchOneKeyGame = true;
                } else {
                    Timber.i("onGameSvcConnectSuccess mLaunchOneKeyGame:" + mLaunchOneKeyGame + " isReConnect2JiActivity:" + JConnectManager.isReConnect2JiActivity);
                    Timber.i("onGameSvcConnectSuccess " + "不启动一键游戏");
                }

                // Both free-mode timers are cleared before any are re-armed so reconnects do not
                // stack them.
                mHandler.removeCallbacks(freeMode4MinuteTask);
                mHandler.removeCallbacks(freeMode1MinuteTask);
                if (!JiLibApplication.isRemoteApp()) {
                    // Config type 5 gets a 4-minute free-mode check, with the last operation time
                    // reset to 0 first.
                    if (JConnectManager.mHct != null
                            && JConnectManager.mHct.getHw_config_typeid() == 5) {
                        //免费配置 4 分钟计时
                        Timber.i("免费配置开启4 分钟计时");
                        JPersenter.mLastOpTime = 0;
                        mHandler.postDelayed(freeMode4MinuteTask, 4 * 60 * 1000);
                    }

                    // 延时三秒获取连接时间
                    mHandler.postDelayed(() -> JiLibApplication.mJPresenter.getConnectTime(), 3000);
                    // 获取关于云产品，和云问答的推荐问答数据

                    getCloudQa();
                } else {
                    // Remote-app mode posts REMOTE_SYNC at once and then every 10 s; the Timer
                    // thread posts to EventBus, not to the UI thread.
                    remoteSyncTimer = new Timer();
                    remoteSyncTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Timber.i("JiActvity # 同步");
                            EventBus.getDefault().post(new JIEvent(JIEvent.Event.REMOTE_SYNC, null));
                        }
                    }, 0, 10000);
                }
                // 检查启动 游戏虚拟按键
                checkLaunchVKey();

                // 初始化 控制栏功能
                initLeftToolBar();
                // The launch popup is offered only on the first connect; the flag set just below
                // marks every later success as a reconnect.
                if (!JConnectManager.isReConnect2JiActivity){
                    checkLaunchPop();

                }
                // 更新重连到JiActivity状态
                JConnectManager.isReConnect2JiActivity = true;


                // Card mouse mode 1 forces mouse, 2 forces touch, and anything else, including a
                // null config, keeps the saved touch mode.
                int cardMouseMode = getCurrentIndexConfigImg() != null ? getCurrentIndexConfigImg().getMouse_mode() : 0;
                Timber.i("onGameSvcConnectSuccess # cardMouseMode:" + cardMouseMode + " SP MouseMode:" + SPUtil.getMouseMode() + " TouchMode:" + SPUtil.getTouchMode());
                if (cardMouseMode == 1) {
                    // 切换为鼠标模式
                    changeTouchMode(false);
                } else if (cardMouseMode == 2) {
                    // 切换为触屏模式
                    changeTouchMode(true);
                } else {
                    //沿用本地设置的模式
                    changeTouchMode(SPUtil.getTouchMode());
                }

                //重连次数归零
                mReconnectCount = 0;
                // After a success the reconnect counters and escalation are reset, and any pending
                // reconnect and hint are cancelled.
                mEscalatedReconnect = false;

                mHandler.removeCallbacks(mReconnectTask);
                mHandler.removeCallbacks(mShowReconnectHintTask);
                v_reconnect.setVisibility(View.GONE);

                if (!NetworkUtils.isWifiConnected()){
                    toastMsg("当前非wifi网络，请注意流量消耗");
                }
            } else if (isShow == 1) {
                Timber.i("onGameSvcConnectSuccess # " + isShow);
                Timber.i("onGameSvcConnectSuccess # " + isGameSvcConnected);
                if (isGameSvcConnected) {
                    Timber.i("onGameSvcConnectSuccess # isGameSvcConnected set false");
                    isGameSvcConnected = false;
                }
                setResetComputerMsg();
                Timber.d("onGameSvcConnectSuccess isUserOut:" + isUserOut);
                // During a restart wait the reconnect runs at once with no hint, because the drop
                // is expected.
                if (JRestartManager.instance().isWaitingRestart()) {
                    // 正常重启等待中：云电脑重启属正常流程，不弹出提示，直接静默重连等待重建成功
                    Timber.i("onGameSvcConnectSuccess # restart waiting, reconnect without hint");
                    mHandler.removeCallbacks(mShowReconnectHintTask);
                    v_reconnect.setVisibility(View.GONE);
                    mHandler.removeCallbacks(mReconnectTask);
                    mHandler.post(mReconnectTask);
                } else {
                // A reboot connect or a user exit suppresses reconnecting entirely.
                if (!(JConnectManager.isRebootConnect() || isUserOut)) {
                    // If the hint is already showing, the reconnect is retried at once; otherwise
                    // the hint waits 5 s, and a success within that time cancels it.
                    if (v_reconnect.getVisibility() == View.VISIBLE) {
                        // 正在显示提示框，直接重连
                        mHandler.removeCallbacks(mReconnectTask);
                        mHandler.post(mReconnectTask);
                    } else {
                        // 5秒内重连成功就不显示提示框
                        Timber.i("onGameSvcConnectSuccess # delay show reconnect hint %dms", 5 * 1000L);
                        mHandler.removeCallbacks(mShowReconnectHintTask);
                        mHandler.postDelayed(mShowReconnectHintTask, 5 * 1000L);
                    }
                }
                }
                if (JiLibApplication.APP_MODE == 2) {
                    openMouse(false);
                }
            }

            mUIHelper.onGameSvcConnectSuccess(isShow, isLaunchOneKeyGame);

            if (JWelfareManager.isEnabled()) {
                JWelfareManager.get().onHostResumed(JiActivity.this);
                JWelfareManager.get().notifyConnectedForTest();
            }
        });
    }

    private void checkLaunchPop() {
        Timber.i("checkLaunchPop : " + getCurrentIndexConfigImg());
        // The no-more choice is stored per game id and account, so it is read fresh on each check.
        isNoMore = SPUtil.isNoMoreJiLaunchPop(getCurrentIndexConfigImg().getGame_id(), JPersenter.mAccount);
        if (getCurrentIndexConfigImg().getPopup_show() != null
                && getCurrentIndexConfigImg().getPopup_show().equals("1")
                && !isNoMore) {
            showLaunchPop();
        }
    }

    DialogUtil.CenterDialog mLaunchPop;
    private void showLaunchPop() {
        // The dialog is built once and reused; the toggle only flips isNoMore, which is saved when
        // the dialog's confirm listener runs.
        if (mLaunchPop == null) {
            mLaunchPop = JiLibApplication.getInstance().mDialogUtil.createTipDialog(this, R.layout.layout_dialog_ji_launch_pop, "温馨提示", mCurrentIndexConfigImg.getPopup_content(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtil.setIsNoMoreJiLaunchPop(isNoMore, mCurrentIndexConfigImg.getGame_id(), JPersenter.mAccount);
                }
            });
            mLaunchPop.popupInfo.isDismissOnBackPressed = false;
            mLaunchPop.popupInfo.isDismissOnTouchOutside = false;
            mLaunchPop.iCustomData.addClickListener(R.id.ll_no_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNoMore = !isNoMore;
                    mLaunchPop.iCustomData.setImageResource(R.id.iv_no_more, isNoMore ? R.mipmap.icon_disk_protocol : R.mipmap.icon_disk_protocol_un);
                }
            });
        }
        // The show is delayed 500 ms and not rechecked, so it can run after the screen has begun
        // finishing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLaunchPop.show();
            }
        }, 500);

    }
    /**
     * 1 分钟 定时免费用户 检测
     */
    private Runnable freeMode1MinuteTask;

    /**
     * 4 分钟 定时免费用户 检测
     */
    private Runnable freeMode4MinuteTask;

}
